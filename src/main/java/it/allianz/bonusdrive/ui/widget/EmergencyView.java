/*
 * Compound view showing a label, an emergency number and a call icon, configured from XML
 * attributes and setters. initFromAttributes inflates the child layout, reads the styled
 * attributes and applies each one through the public setters, which skip missing child views.
 * Where the device has telephony, the whole view becomes clickable. A click posts an
 * EmergencyCallEvent on the EventBus carrying the number rather than placing the call itself. In
 * the layout editor the click wiring is skipped.
 */
package it.allianz.bonusdrive.ui.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseandroid.events.Event;
import com.baseandroid.events.EventBus;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.Styleables;

public class EmergencyView extends LinearLayout implements View.OnClickListener {

    private TextView textView;
    private TextView numberView;
    private ImageView callIcon;
    /**
     * Number read by onClick, set only through setEmergencyNumber. It may be null or empty, in
     * which case clicks post nothing.
     */
    private CharSequence emergencyNumber;

    public EmergencyView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        initFromAttributes( context, attrs );
    }

    private boolean isTelephonyAvailable() {
        PackageManager packageManager = getContext().getPackageManager();
        return packageManager.hasSystemFeature( PackageManager.FEATURE_TELEPHONY );
    }

    private void initFromAttributes( Context context, AttributeSet attrs ) {
        LayoutInflater.from( context )
                .inflate( R.layout.layout_emergency_number, this, true );

        setOrientation( HORIZONTAL );

        CharSequence text = null;
        CharSequence emergencyNumber = null;
        Drawable emergencyIcon = null;
        Drawable emergencyNumberBackground = null;

        int textColor = Color.WHITE;
        int emergencyNumberTextColor = Color.WHITE;
        int emergencyNumberVisibility = View.VISIBLE;

        if ( attrs != null ) {
            TypedArray typedArray = context
                    .obtainStyledAttributes( attrs, Styleables.EmergencyView, 0 , 0 );

            // Indices are positions in Styleables.EmergencyView: 0 label colour, 1 label text, 2
            // call icon, 3 number, 4 number background, 5 number colour, and 6 a number visibility
            // flag defaulting to true.
            text = typedArray.getString( 1 );
            textColor = typedArray.getColor( 0, Color.WHITE );
            emergencyNumberVisibility = typedArray.getBoolean( 6, true )
                    ? View.VISIBLE : View.GONE;
            emergencyNumber = typedArray.getString( 3 );
            emergencyNumberTextColor = typedArray.getColor( 5, Color.WHITE );
            emergencyIcon = typedArray.getDrawable( 2 );
            emergencyNumberBackground = typedArray.getDrawable( 4 );

            // Recycled only after all values are read, because the TypedArray must not be used
            // afterwards.
            typedArray.recycle();
        }

        // The setters below need these children, so the lookups come after inflation and before
        // the setter calls.
        textView = findViewById( R.id.emergency_view_text );
        numberView = findViewById( R.id.emergency_view_number_view );
        callIcon = findViewById( R.id.emergency_view_call_icon );

        setText( text );
        setTextColor( textColor );
        setEmergencyNumber( emergencyNumber );
        // Runs after setEmergencyNumber, so the attribute's visibility overrides the one chosen
        // from whether the number is empty.
        setEmergencyNumberVisibility( emergencyNumberVisibility );
        setEmergencyNumberTextColor( emergencyNumberTextColor );
        setEmergencyCallDrawable( emergencyIcon );
        setEmergencyNumberBackground( emergencyNumberBackground );


        // Stops here in the layout editor, leaving the icon's visibility as
        // setEmergencyCallDrawable chose it and registering no click listener.
        if ( isInEditMode() ) {
            return;
        }
        // With telephony, the icon is shown only if a drawable was given. Without telephony, the
        // icon is hidden and clicks are removed even when a number is set.
        if ( isTelephonyAvailable() ) {
            if ( emergencyIcon != null )
                callIcon.setVisibility( VISIBLE );
            setOnClickListener( this );
        } else {
            callIcon.setVisibility( GONE );
            setOnClickListener( null );
        }
    }

    @Override
    public void onClick( View v ) {
        // An empty or null number posts nothing; otherwise the event is built from the number and
        // the label text.
        if ( !TextUtils.isEmpty( emergencyNumber ) )
            EventBus.post( new EmergencyCallEvent( emergencyNumber, textView.getText() ) );
    }


    public void setEmergencyCallDrawable( Drawable iconResource ) {
        if ( callIcon != null ) {

            if ( iconResource != null ) {
                callIcon.setImageDrawable( iconResource );
                callIcon.setVisibility( View.VISIBLE );
            } else {
                callIcon.setVisibility( View.GONE );
            }
        }
    }

    public void setEmergencyNumber( CharSequence emergencyNumber ) {
        this.emergencyNumber = emergencyNumber;
        if ( numberView != null ) {

            if ( !TextUtils.isEmpty( this.emergencyNumber ) ) {
                numberView.setText( emergencyNumber );
                numberView.setVisibility( View.VISIBLE );
            } else {
                numberView.setVisibility( View.GONE );
            }
        }
    }

    public void setEmergencyNumberBackground( Drawable background ) {
        if ( numberView != null ) {
            numberView.setBackground( background );
        }
    }

    public void setEmergencyNumberTextColor( int textColor ) {
        if ( numberView != null ) {
            numberView.setTextColor( textColor );
        }
    }

    public void setEmergencyNumberVisibility( int visibility ) {
        if ( numberView != null ) {
            numberView.setVisibility( visibility );
        }
    }

    public void setText( CharSequence text ) {
        if ( textView != null ) {
            textView.setText( text );
            // Posted so it runs after layout, when this view and its children have real widths; a
            // width of 0 skips the adjustment.
            textView.post( () -> {
                // Define a max width for the text label policy to work properly
                // assuring the number and the icon are always visible
                if ( getWidth() > 0 ) {
                    int margin = getContext().getResources()
                            .getDimensionPixelSize( R.dimen.emergency_view_text_margin_horizontal ) * 2;

                    // Example: width 400, padding 16 on each side, number 100, icon 40 and a
                    // margin resource of 8 (so margin 16) give 212, and maxWidth becomes 196.
                    int calculatedMaxWidth = getWidth() - getPaddingStart() - getPaddingEnd() -
                            numberView.getWidth() - callIcon.getWidth() - margin;

                    int maxWidth = calculatedMaxWidth - margin;
                    textView.setMaxWidth( maxWidth );
                }
            } );
        }
    }

    public void setTextColor( int textColor ) {
        if ( textView != null ) {
            textView.setTextColor( textColor );
        }
    }

    /**
     * Event posted on the EventBus by onClick, whose receivers read the number through getNumber.
     */
    @Event( type = Event.Type.CONTEXT )
    public final static class EmergencyCallEvent {
        private CharSequence number;

        public EmergencyCallEvent( CharSequence number, CharSequence message ) {
            this.number = number;
        }

        public CharSequence getNumber() {
            return number;
        }
    }
}
