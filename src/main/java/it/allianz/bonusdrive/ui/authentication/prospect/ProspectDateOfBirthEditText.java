/*
 * An EditText that inserts a slash after the second and fifth characters as the user types a date
 * of birth. onTextChanged detects deletions and sets ignoreChange, so afterTextChanged does not
 * put back the slash the user just removed.
 */
package it.allianz.bonusdrive.ui.authentication.prospect;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class ProspectDateOfBirthEditText extends EditText {

    private  boolean ignoreChange;

    public ProspectDateOfBirthEditText(Context context, AttributeSet attrs) {
        super( context, attrs );
        ignoreChange = false;

        addFormattingWatcher();
    }

    private void addFormattingWatcher(){
        addTextChangedListener( new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // before > count means characters were removed. Example: deleting the last slash
                // of "12/05/" leaves "12/05" (length 5), which is cut to "12/0", so the digit
                // before the slash is removed too.
                if( before > count ) {
                    ignoreChange = true;
                    String newText = s.toString();
                    if( newText.length() == 5 ) {
                        newText = newText.substring( 0, newText.length() - 1 );
                    } else if( newText.length() == 2 ) {
                        newText = newText.substring( 0, newText.length() - 1 );
                    }
                    setText( newText );
                    // setText resets the cursor, so it is moved back to the end so that typing
                    // continues to append.
                    setSelection( getText().length() );
                } else {
                    ignoreChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Appending changes s and fires the watcher again, but the new length is 3 or 6,
                // which matches neither branch, so no further slash is added.
                if( !ignoreChange ) {
                    if( s.length() == 2 ) {
                        s.append( "/" );
                    } else if( s.length() == 5 ) {
                        s.append( "/" );
                    }
                }
            }
        } );
    }
}
