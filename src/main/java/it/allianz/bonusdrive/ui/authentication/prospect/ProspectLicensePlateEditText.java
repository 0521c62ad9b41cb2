/*
 * An EditText that reformats its content as a plate code after every edit and keeps the
 * unformatted value. As its own TextWatcher, afterTextChanged strips spaces, stores the result in
 * nativeInsertedPlate, writes back the TextFormatUtils.formatPlateCode output and moves the cursor
 * to the end. lockInput makes the field read-only, and useSmallBackground swaps in a smaller
 * background.
 */
package it.allianz.bonusdrive.ui.authentication.prospect;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.utilities.TextFormatUtils;
import timber.log.Timber;

public class ProspectLicensePlateEditText extends EditText implements TextWatcher {

    private String nativeInsertedPlate;

    public ProspectLicensePlateEditText(Context context, AttributeSet attrs) {
        super( context, attrs );
        init();
    }

    private void init() {
        addTextChangedListener(this);
        setBackground( ContextCompat.getDrawable( getContext(),
                R.drawable.license_plate_background ));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Detaching first stops the setText below from re-entering this method in a loop; the
        // watcher is attached again at the end.
        removeTextChangedListener( this );

        //original content
        nativeInsertedPlate = editable.toString().replace(" ", "");

        //formatted content
        String formattedPlate = TextFormatUtils.formatPlateCode(nativeInsertedPlate);
        Timber.d(nativeInsertedPlate + "\t\t\t" + formattedPlate);

        //update view
        setText( formattedPlate );
        // Keeps the cursor at the end after setText, so further typing appends.
        setSelection(getText().length());

        addTextChangedListener( this );
    }

    /**
     * Disables editing and focus, and sets the text colour to black explicitly.
     */
    public void lockInput() {
        setEnabled(false);
        setTextColor(Color.BLACK);
        setFocusable(false);
    }

    public void useSmallBackground() {
        setBackground( ContextCompat.getDrawable( getContext(),
                R.drawable.license_plate_background_small ));
    }

    /**
     * Null until the first edit triggers afterTextChanged; afterwards it holds the latest text
     * without spaces.
     */
    public String getNativeInsertedPlate() {
        return nativeInsertedPlate;
    }
}
