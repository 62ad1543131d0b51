/*
 * A four-tab header (tag, Facebook, Twitter, Google+) inflated from a layout into this
 * FrameLayout, with exactly one tab styled active at a time. A tap on a header and a call to
 * select both go through the same select methods. Those methods first tell the SwitchListener the
 * new SnSwitchTypes value, then restyle all four headers. The chosen header gets white text on an
 * active background, and the others get gray text on an inactive background. The tag tab starts
 * active, and no listener is told about that initial state.
 */
package com.ixvifen.builder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.SnSwitchTypes;

public class SocialNetworkSwitch extends FrameLayout implements View.OnClickListener {

    /**
     * The constructor's context, kept so that init can look up the inflater.
     */
    private Context     context;

    private LayoutInflater inflater;

    private TextView    tagHeader;
    private TextView    facebookHeader;
    private TextView    twitterHeader;
    private TextView    gplusHeader;

    private SwitchListener       listener;
     
    public SocialNetworkSwitch(final Context context) {
        super(context);
        this.context    = context;
        init();
    }

    public SocialNetworkSwitch(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context    = context;
        init();
    }

    public SocialNetworkSwitch(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context    = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SocialNetworkSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context    = context;
        init();
    }

    /**
     * Every constructor calls this after super, so the headers exist before any select call or
     * click.
     */
    private void  init() {
        this.inflater   = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot as true adds the inflated row as children of this view, which is
        // why the findViewById calls below find the headers here.
        this.inflater.inflate(R.layout.sn_switch_row, this, true);

        this.tagHeader          = (TextView) findViewById(R.id.tag_tab_header_text);
        this.facebookHeader     = (TextView) findViewById(R.id.fb_tab_header_text);
        this.twitterHeader      = (TextView) findViewById(R.id.twitter_tab_header_text);
        this.gplusHeader        = (TextView) findViewById(R.id.gplus_tab_header_text);

        // All four headers share this view's onClick, which tells them apart by id.
        this.tagHeader          .setOnClickListener(this);
        this.facebookHeader     .setOnClickListener(this);
        this.twitterHeader      .setOnClickListener(this);
        this.gplusHeader        .setOnClickListener(this);
        
        // Sets the initial state without telling a listener; none can be set yet while the view is
        // being constructed.
        setTagActive    (true);
        setFbActive     (false);
        setTwitterActive(false);
        setGplusActive  (false);
    }

    private void  selectTag() {
        // The listener is told before the headers restyle, and choosing the tab that is already
        // active notifies it again.
        notifyListener  (SnSwitchTypes.tag);
        
        setFbActive     (false);
        setTwitterActive(false);
        setGplusActive  (false);
        setTagActive    (true);
    }

    private void  notifyListener(SnSwitchTypes snSwitchTypes) {
        // With no listener set, a selection only changes the styling.
        if (this.listener != null) {
            this.listener.onSwitchChanged(snSwitchTypes);
        }
    }

    private void  selectFacebook() {
        notifyListener  (SnSwitchTypes.facebook);
        
        setFbActive     (true);
        setTwitterActive(false);
        setGplusActive  (false);
        setTagActive    (false);
    }

    private void  selectTwitter() {
        notifyListener  (SnSwitchTypes.twitter);
        
        setFbActive     (false);
        setTwitterActive(true);
        setGplusActive  (false);
        setTagActive    (false);
    }

    private void  selectGplus() {
        notifyListener  (SnSwitchTypes.gplus);
        
        setFbActive     (false);
        setTwitterActive(false);
        setGplusActive  (true);
        setTagActive    (false);
    }

    private void  setFbActive(final boolean active) {
        if (active) {
            this.facebookHeader.setTextColor                    (getResources().getColor(android.R.color.white));
            // Facebook and Twitter use the middle tab drawables, the tag tab uses the left ones
            // and Google+ uses the right ones.
            this.facebookHeader.setBackgroundResource           (R.drawable.ic_tab_middle_active);
        } else {
            this.facebookHeader.setTextColor                    (getResources().getColor(R.color.text_gray));
            this.facebookHeader.setBackgroundResource           (R.drawable.ic_tab_middle_inactive);
        }
    }

    private void  setGplusActive(final boolean active) {
        if (active) {
            this.gplusHeader.setTextColor                       (getResources().getColor(android.R.color.white));
            this.gplusHeader.setBackgroundResource              (R.drawable.ic_tab_right_active);
        } else {
            this.gplusHeader.setTextColor                       (getResources().getColor(R.color.text_gray));
            this.gplusHeader.setBackgroundResource              (R.drawable.ic_tab_right_inactive);
        }
    }

    private void  setTagActive(final boolean active) {
        if (active) {
            this.tagHeader.setTextColor                         (getResources().getColor(android.R.color.white));
            this.tagHeader.setBackgroundResource                (R.drawable.ic_tab_left_active);
        } else {
            this.tagHeader.setTextColor                         (getResources().getColor(R.color.text_gray));
            this.tagHeader.setBackgroundResource                (R.drawable.ic_tab_left_inactive);
        }
    }

    private void  setTwitterActive(final boolean active) {
        if (active) {
            this.twitterHeader.setTextColor                     (getResources().getColor(android.R.color.white));
            this.twitterHeader.setBackgroundResource            (R.drawable.ic_tab_middle_active);
        } else {
            this.twitterHeader.setTextColor                     (getResources().getColor(R.color.text_gray));
            this.twitterHeader.setBackgroundResource            (R.drawable.ic_tab_middle_inactive);
        }
    }

    /**
     * Selecting in code takes the same path as a tap, so the listener is told here too.
     */
    public void   select(SnSwitchTypes snSwitchTypes) {
        switch (snSwitchTypes) {
            case facebook:
                selectFacebook();
                break;
            case twitter:
                selectTwitter();
                break;
            case gplus:
                selectGplus();
                break;
            case tag:
                selectTag();
                break;
            // Any other enum constant falls back to Facebook.
            default:
                selectFacebook();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Ids that do not belong to the four headers are ignored.
        switch (v.getId()) {
            case R.id.tag_tab_header_text:
                selectTag();
                break;
            case R.id.fb_tab_header_text:
                selectFacebook();
                break;
            case R.id.twitter_tab_header_text:
                selectTwitter();
                break;
            case R.id.gplus_tab_header_text:
                selectGplus();
                break;
            default:
                break;
        }
    }

    public void   setOnSnClickedListener(SwitchListener listener) {
        this.listener       = listener;
    }

    /**
     * Hidden means GONE, so the switch takes no space in its parent.
     */
    public void   setVisible(boolean visible) {
        if (visible) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }
}
