/*
 * One page of a three-page tutorial pager. newInstance stores the page index in the arguments,
 * onCreate reads it back, and onCreateView builds the matching TutorialPage and binds its image,
 * title, message and message list into the inflated layout. TutorialPage is a value holder filled
 * through its nested Builder.
 */
package it.allianz.bonusdrive.ui.tutorial2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.widget.HtmlTextView;

public class TutorialPageFragment extends Fragment {

    private ImageView imageView;
    private TextView titleView;
    private HtmlTextView messageView;
    private HtmlTextView messageListView;
    /**
     * Page index from the arguments; it must be set in onCreate before onCreateView calls
     * buildPage.
     */
    private int position;

    /**
     * An empty constructor lets the framework recreate the fragment; the index survives in the
     * arguments bundle.
     */
    public TutorialPageFragment() {
    }

    /**
     * Maps indexes 0 to 2 to fixed resources; any other index yields null, so the fragment must
     * only be created for those three pages.
     */
    private TutorialPage buildPage() {
        switch (position) {
            case 0: {
                TutorialPage.Builder builder = new TutorialPage.Builder();
                builder.setImageResId(R.drawable.smaas_tutorial_1);
                builder.setTitle(getString(R.string.smaas_test_tutorial_title_1));
                builder.setMessage(getString(R.string.smaas_test_tutorial_message_1_android));
                builder.setMessageList(getString(R.string.smaas_test_tutorial_message_list_1_android));
                return builder.build();
            }
            case 1: {
                TutorialPage.Builder builder = new TutorialPage.Builder();
                builder.setImageResId(R.drawable.smaas_tutorial_2);
                builder.setTitle(getString(R.string.smaas_test_tutorial_title_2));
                builder.setMessage(getString(R.string.smaas_test_tutorial_message_2_android));
                builder.setMessageList(getString(R.string.smaas_test_tutorial_message_list_2_android));
                return builder.build();
            }
            case 2: {
                TutorialPage.Builder builder = new TutorialPage.Builder();
                builder.setImageResId(R.drawable.smaas_tutorial_3);
                builder.setTitle(getString(R.string.smaas_test_tutorial_title_3));
                builder.setMessage(getString(R.string.smaas_test_tutorial_message_3_android));
                // The last page has an empty message list rather than a resource string.
                builder.setMessageList("");
                return builder.build();
            }
            default: {
                return null;
            }
        }
    }

    private void bindViews(View view) {
        // The page is built before the views are bound, so the page index must already be set.
        TutorialPage page = buildPage();
        imageView = view.findViewById(R.id.smaas_test_activation_request_image);
        titleView = view.findViewById(R.id.smaas_test_activation_request_title);
        messageView = view.findViewById(R.id.smaas_test_activation_request_message);
        messageListView = view.findViewById(R.id.smaas_test_activation_request_message_list);
        imageView.setImageResource(page.getImageResId());
        titleView.setText(page.getTitle());
        messageView.setText(page.getMessage());
        messageListView.setText(page.getMessageList());
    }

    /**
     * Stores the index in arguments so it is kept when the fragment is recreated.
     */
    public static TutorialPageFragment newInstance(int position) {
        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("pager_position", position);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("pager_position");
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smaas_test_request_pager_item, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Plain holder for one page's content; the constructor is private, so instances come from
     * Builder.
     */
    public static class TutorialPage {

        private int imageResId;
        private String title;
        private String message;
        private String messageList;

        /**
         * Copies the builder's fields; unset ones stay at 0 or null.
         */
        private TutorialPage(Builder builder) {
            setImageResId(builder.imageResId);
            setTitle(builder.title);
            setMessage(builder.message);
            setMessageList(builder.messageList);
        }

        public int getImageResId() {
            return imageResId;
        }

        public String getMessage() {
            return message;
        }


        public String getMessageList() { return messageList; }

        public String getTitle() {
            return title;
        }

        public void setImageResId(int imageResId) {
            this.imageResId = imageResId;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMessageList(String messageList) {
            this.messageList = messageList;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Each setter returns the builder so calls can be chained; build can be called more than
         * once, and each call makes a new page.
         */
        public static final class Builder {
            private int imageResId;
            private String title;
            private String message;
            private String messageList;

            public Builder setImageResId(int imageResId) {
                this.imageResId = imageResId;
                return this;
            }

            public Builder setMessage(String message) {
                this.message = message;
                return this;
            }

            public Builder setMessageList(String messageList) {
                this.messageList = messageList;
                return this;
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public TutorialPage build() {
                return new TutorialPage(this);
            }
        }
    }
}
