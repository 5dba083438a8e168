package za.co.belvira.banking.mobile.ui.overlay.content;

import com.codename1.r.ab;
import com.codename1.r.ap;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.s;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.overlay.CountdownDialog;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

/**
 * Dialog body showing a logout countdown; the owning CountdownDialog is asked to relayout and
 * repaint on every tick.
 */
public class LogoutDialog extends m
{
	

	private static final String logTag = LogoutDialog.class.getSimpleName();
	private final CountdownDialog host;
	
	private final ab	countDownLabel;
	
	public LogoutDialog(CountdownDialog host)
	{
		super();
		Log2.trace(logTag, "constructor entered");
		this.host = host;
		countDownLabel = createCountdownLabel();
	}

	public void buildLayout()
	{					
		Log2.trace(logTag, "init entered");
		a(new com.codename1.r.e.a_2());
		a((Object) "North", (k_2) createExplanationLabel());
		a((Object) "Center", (k_2) countDownLabel);
		a((Object) "South", (k_2) createPreventionLabel());
		a_("DialogBody");
	}

	private ap createExplanationLabel() 
	{
		Log2.trace(logTag, "getExplanationLabel entered");
		ap explanationLabel = new ap(LanguageMessages.translate("mobile.logoutExplanationSeconds"));
		explanationLabel.c(false);
		explanationLabel.a_("Label");
		
		return explanationLabel;
	}
	
	private ab createCountdownLabel() 
	{
		Log2.trace(logTag, "getCountdownLabel entered");
		// LOGOUT_COUNTDOWN is held in milliseconds and shown in whole seconds, so 30000 shows "30"
		// and 1500 shows "1". A missing or non-numeric setting throws from the constructor.
		long countdown = Long.parseLong(Settings.INSTANCE.getString("LOGOUT_COUNTDOWN")) / 1000;
		ab countDownLabel = new ab("" + countdown);		
		countDownLabel.a_("CountDownLabel");
		countDownLabel.bb().b(4);

		s font = pickFont();

		countDownLabel.bb().a(font, true);
		countDownLabel.bb().g(Settings.INSTANCE.getInteger("COLOUR_1").intValue(), true);
		
		return countDownLabel;
	}

	private ap createPreventionLabel() 
	{
		Log2.trace(logTag, "getPreventionLabel entered");
		ap preventLabel = new ap(LanguageMessages.translate("mobile.logoutPreventCancel"));
		preventLabel.c(false);
		preventLabel.a_("Label");
		
		return preventLabel;
	}

	public void updateCountdown(Long seconds) {
		// A null tick shows "0" rather than failing.
		if (seconds == null) {
			seconds = 0L;
		}

		countDownLabel.b(seconds.toString());
		// The host is refreshed after the text changes, so the new value's width is laid out and
		// painted.
		host.aN();
		host.H();
	}

	/**
	 * Returns the font that renders "88" at a width of at least a quarter of the shorter screen
	 * side.
	 */
	private s pickFont() {
		s font = s.a(
				"Calibri",
				"Calibri.ttf");

		com.codename1.r.c.a_2 screenSize = ScreenLayout.getScreenSize();
		int width = screenSize.a();
		int height = screenSize.b();

		int minSize;
		if(width < height){
			minSize = width;
		}else{
			minSize = height;
		}

		// Grow the font until "88" fills a quarter of the smaller screen side
		int index = 0;
		while (true) {
			if (font.a("88") < (minSize / 4)) {
				index++;
				// The size index climbs by one from the base font until the width reaches the
				// target. The loop has no upper bound.
				font = font.a(index, 1);
			}else{
				break;
			}
		}
		return font;
	}

	/**
	 * Recomputes the font against the current screen size, for instance after a rotation changes
	 * the shorter side.
	 */
	public void refreshFont() {
		s font = pickFont();

		countDownLabel.bb().a(font, true);

		aN();
	}
}
