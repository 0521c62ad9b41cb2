/*
 * Shows the activation request screen. It has a three-page swipeable pager with a dot indicator, a
 * privacy checkbox whose tagged words open the terms screen, and accept and deny buttons. The
 * checkbox drives the accept button's enabled state. Accept and deny are not handled here; each
 * posts an event on EventBus for subscribers to act on. Whether the bottom buttons show comes from
 * the fragment arguments that newInstance writes and onCreate reads.
 */
package it.allianz.bonusdrive.ui.smaas;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.baseandroid.events.EventBus;

import it.allianz.bonusdrive.ProgressFragment;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.bus.events.SmaasTestAcceptedEvent;
import it.allianz.bonusdrive.bus.events.SmaasTestDeniedEvent;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.tutorial.PagerIndicator;
import it.allianz.bonusdrive.callbacks.FragmentListPagerAdapter;
import it.allianz.bonusdrive.ui.tutorial2.TutorialPageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmaasTestRequestFragment  extends ProgressFragment
        implements  CompoundButton.OnCheckedChangeListener,
	    View.OnClickListener,
        ViewPager.OnPageChangeListener,
		ActionBarListener {

	/**
	 * Argument key shared by newInstance, which writes it, and onCreate, which reads it.
	 */
	private static final String KEY_SHOW_BOTTOM_BUTTONS = "show_bottom_button_smass_test_request_activity";

	private boolean showBottomButton;

	private Button acceptButton;
	private View bottomButtonsContainer;
	private PagerIndicator pagerIndicator;
    private ViewPager viewPager;

	private void openTermsAndConditions(){
		SmaasTestTermsAndConditionsActivity.start( getActivity() );
	}

	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ){
		// The accept button follows the checkbox, so accepting is possible only while the privacy
		// box is checked.
		acceptButton.setEnabled( isChecked );
	}

	@Override
	public void onCreate( @Nullable Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		// Arguments must exist, so the fragment has to be created through newInstance.
		showBottomButton = getArguments().getBoolean( KEY_SHOW_BOTTOM_BUTTONS );
	}

	@Nullable
	@Override
	public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ){
		View view = inflater.inflate( R.layout.fragment_smaas_test_activation_request, container, false );


		CheckBox privacyAcceptanceCheckbox = view.findViewById( R.id.smaas_test_activation_request_privacy_acceptance_checkbox );
		privacyAcceptanceCheckbox.setOnCheckedChangeListener( this );
        setupViewPager( view );

		setBottomButtonsVisible( view, showBottomButton );

		// The key names the tag pair that buildClickableText searches for, so text wrapped in
		// <privacy> and </privacy> in the string becomes a link that fires privacySpan.
		Map<String, ClickableSpan> map = new HashMap<>( 1 );
		map.put( "privacy", privacySpan );

		privacyAcceptanceCheckbox.setText( buildClickableText( getString( R.string.smaas_test_activation_request_privacy_acceptance_android ), map ) );
		// Without LinkMovementMethod, taps on the text never reach the ClickableSpan.
		privacyAcceptanceCheckbox.setMovementMethod( LinkMovementMethod.getInstance() );

        view.findViewById( R.id.smaas_test_activation_request_deny_button ).setOnClickListener( this );
        acceptButton = view.findViewById( R.id.smaas_test_activation_request_accept_button );
        acceptButton.setOnClickListener( this );


		return view;
	}

    @Override
    public void onClick(View v) {
		// Both buttons only post events; whatever subscribes to SmaasTestAcceptedEvent or
		// SmaasTestDeniedEvent decides what happens next.
		switch( v.getId() ){
			case R.id.smaas_test_activation_request_accept_button:
				EventBus.post( new SmaasTestAcceptedEvent() );
				break;
			case R.id.smaas_test_activation_request_deny_button:
				EventBus.post( new SmaasTestDeniedEvent() );
				break;
		}
    }

    @Override
	public void onBackClick(){
		getSmaasActivity().onBackPressed();
	}

	@Override
	public void onRightClick(){

	}

	private SmaasTestActivationActivity getSmaasActivity(){
		if( getActivity() != null && getActivity() instanceof SmaasTestActivationActivity ){
			return (SmaasTestActivationActivity) getActivity();
		}
		else{
			return null;
		}
	}

	private void setupViewPager( View view ){
		viewPager = view.findViewById( R.id.smass_request_viewpager );
		pagerIndicator = view.findViewById( R.id.smaas_pager_indicator );

		// The adapter takes the host activity's fragment manager, so the host must already be a
		// SmaasTestActivationActivity when the view is created.
		FragmentListPagerAdapter adapter = new FragmentListPagerAdapter( getSmaasActivity().getSupportFragmentManager(), createPageFragments() );

		viewPager.setAdapter( adapter );
		viewPager.addOnPageChangeListener( this );

		// The blue drawables are set before setNumberOfPages, because that call draws every new
		// dot with the current inactive drawable and then marks page 0 active.
		pagerIndicator.setActivePageIndicatorDrawable( R.drawable.page_indicator_active_blue );
		pagerIndicator.setInactivePageIndicatorDrawable( R.drawable.page_indicator_inactive_blue );
		pagerIndicator.setNumberOfPages( adapter.getCount() );
	}

	/**
	 * Three TutorialPageFragment pages with indices 0 to 2. Their count sizes the indicator.
	 */
	private static List<Fragment> createPageFragments(){

		List<Fragment> pages = new ArrayList<>();
		pages.add( TutorialPageFragment.newInstance( 0 ) );
		pages.add( TutorialPageFragment.newInstance( 1 ) );
		pages.add( TutorialPageFragment.newInstance( 2 ) );

		return pages;
	}

	@Override
	public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ){

	}

	@Override
	public void onPageSelected( int position ){
		// Keeps the highlighted dot in step with the page the user swiped to.
		pagerIndicator.setCurrentPage( position );
	}

	@Override
	public void onPageScrollStateChanged( int state ){

	}

	/**
	 * Half-open range [start, end) in the tag-free text, paired with the span to apply there.
	 */
	private static class SpanRange {
		private final int start;
		private final int end;
		private final ClickableSpan span;

		public SpanRange(int start, int end, ClickableSpan span) {
			this.start = start;
			this.end = end;
			this.span = span;
		}
	}

	/**
	 * Works in two passes. First, for each map key it takes the text between <key> and </key>,
	 * records that text with its span and strips the tags from source. Second, it finds each
	 * recorded text in the stripped string and applies the clickable span plus underline and bold.
	 * Example: "Read <privacy>terms</privacy> now" gives the text "terms" (opening tag at 5, so
	 * content starts at 14, closing tag at 19). That yields "Read terms now" with spans over 5 to
	 * 10.
	 */
	private SpannableString buildClickableText( String source, Map<String, ClickableSpan> styleMap ){
		SpannableString ss = new SpannableString( source );
		// Empty input comes back as the unchanged spannable.
		if( source == null || source.length() <= 0 ){
			return ss;
		}
		List<SpanRange> ranges = new ArrayList<>();
		Set<String> keys = styleMap.keySet();
		List<String> replacements = new ArrayList<>();
		List<ClickableSpan> replacementsSpan = new ArrayList<>();
		for( String key : keys ){
			ClickableSpan span = styleMap.get( key );


			String startTag = "<" + key + ">";
			String endTag = "</" + key + ">";

			int startTagIndex =  source.indexOf( startTag ) + startTag.length();
			int endTagIndex = source.indexOf( endTag );

			if(startTagIndex > -1 && endTagIndex > -1){
			    String replacement = source.substring( startTagIndex, endTagIndex );
			    // An empty tagged section gets no span, but its tags are still stripped below.
			    if(!TextUtils.isEmpty( replacement )){
			        replacements.add( replacement );
			        replacementsSpan.add( span );
                }
				// replace removes every occurrence of both tags, so later keys are searched in
				// text that is already partly stripped.
				source = source.replace( startTag, "" ).replace( endTag, "" );
			}

		}

        for ( int i = 0; i < replacements.size(); i++ ) {
	        String substr = replacements.get( i );
	        ClickableSpan span = replacementsSpan.get( i );
            // indexOf returns the first occurrence in the stripped text, so the span lands on the
            // earliest matching words.
            int substrBegin = source.indexOf( substr );
	        int substrEnd = substrBegin + substr.length();
            ranges.add(  new SpanRange(substrBegin,substrEnd,span));
        }


		// The spannable is rebuilt from the stripped text; the one created at the top is
		// discarded.
		ss = new SpannableString( source );
		for(int idx=0; idx<ranges.size(); idx++){
			SpanRange range = ranges.get( idx );
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link. The
			// underline and bold spans use flags 0.
			ss.setSpan( range.span, range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
			ss.setSpan( new UnderlineSpan(), range.start, range.end, 0 );
			ss.setSpan( new StyleSpan( Typeface.BOLD ), range.start, range.end, 0 );
		}
		return ss;
	}

	public static SmaasTestRequestFragment newInstance( boolean showBottomButton ){
		Bundle bundle = new Bundle();
		bundle.putBoolean( KEY_SHOW_BOTTOM_BUTTONS, showBottomButton );

		SmaasTestRequestFragment fragment = new SmaasTestRequestFragment();
		fragment.setArguments( bundle );

		return fragment;
	}

	/**
	 * GONE removes the container from the layout entirely rather than leaving blank space.
	 */
	private void setBottomButtonsVisible( View view, boolean visible ){

		bottomButtonsContainer = view.findViewById( R.id.bottom_buttons_container );

		bottomButtonsContainer.setVisibility( visible ? View.VISIBLE : View.GONE );
	}

	//region click span
	private ClickableSpan privacySpan = new ClickableSpan(){
		@Override
		public void onClick( View view ){
			openTermsAndConditions();
		}
	};

	//endregion
}
