// Stand-in for MuPDF's PageAdapter (the MuPDF viewer is a native renderer, not served by any
// registry), written from its callers: one plain page view per page of the document (none without
// a document).
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class PageAdapter extends BaseAdapter {

    private final Context context;
    private final MuPDFCore core;

    public PageAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core == null ? 0 : core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View page = convertView != null ? convertView : new View(context);
        page.setBackgroundColor(Color.WHITE);
        return page;
    }
}
