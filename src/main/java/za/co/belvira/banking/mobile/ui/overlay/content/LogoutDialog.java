/*
 * Builds the body of a logout countdown dialog: an explanation above a large countdown number and
 * a cancel hint below. The number starts at the LOGOUT_COUNTDOWN setting divided by 1000.
 * updateCountdown replaces it and then repaints the host dialog. The font is sized to the screen
 * and can be recomputed with refreshFont. The label is created in the constructor, before
 * buildLayout places it.
 */
package za.co.belvira.banking.mobile.ui.overlay.content;

import com.codename1.ui.Label;
import com.codename1.ui.TextArea;
import com.codename1.ui.Container;
import com.codename1.ui.Font;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.BorderLayout;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.overlay.CountdownDialog;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

public class LogoutDialog extends Container
{
	

	private static final String logTag = LogoutDialog.class.getSimpleName();
	private final CountdownDialog host;
	
	private final Label	countDownLabel;
	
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
		setLayout(new BorderLayout());
		addComponent("North", createExplanationLabel());
		addComponent("Center", countDownLabel);
		addComponent("South", createPreventionLabel());
		setUIID("DialogBody");
	}

	private TextArea createExplanationLabel() 
	{
		Log2.trace(logTag, "getExplanationLabel entered");
		TextArea explanationLabel = new TextArea(LanguageMessages.translate("mobile.logoutExplanationSeconds"));
		explanationLabel.setEditable(false);
		explanationLabel.setUIID("Label");
		
		return explanationLabel;
	}
	
	private Label createCountdownLabel() 
	{
		Log2.trace(logTag, "getCountdownLabel entered");
		// The setting is parsed as a whole number and integer-divided by 1000, so 30000 shows as
		// 30 and 1500 as 1. A missing or non-numeric value makes parseLong throw.
		long countdown = Long.parseLong(Settings.INSTANCE.getString("LOGOUT_COUNTDOWN")) / 1000;
		Label countDownLabel = new Label("" + countdown);		
		countDownLabel.setUIID("CountDownLabel");
		countDownLabel.getStyle().setBgTransparency(4);

		Font font = pickFont();

		countDownLabel.getStyle().setFont(font, true);
		countDownLabel.getStyle().setFgColor(Settings.INSTANCE.getInteger("COLOUR_1").intValue(), true);
		
		return countDownLabel;
	}

	private TextArea createPreventionLabel() 
	{
		Log2.trace(logTag, "getPreventionLabel entered");
		TextArea preventLabel = new TextArea(LanguageMessages.translate("mobile.logoutPreventCancel"));
		preventLabel.setEditable(false);
		preventLabel.setUIID("Label");
		
		return preventLabel;
	}

	public void updateCountdown(Long seconds) {
		// A null value is shown as 0.
		if (seconds == null) {
			seconds = 0L;
		}

		countDownLabel.setText(seconds.toString());
		// The host dialog, not this container, is revalidated so the whole dialog lays out again
		// around the new text.
		host.revalidate();
		host.repaint();
	}

	private Font pickFont() {
		Font font = Font.createTrueTypeFont(
				"Calibri",
				"Calibri.ttf");

		Dimension screenSize = ScreenLayout.getScreenSize();
		int width = screenSize.getWidth();
		int height = screenSize.getHeight();

		int minSize;
		// The smaller side is used so the digits fit in either orientation.
		if(width < height){
			minSize = width;
		}else{
			minSize = height;
		}

		// Grow the font until "88" fills a quarter of the smaller screen side
		int index = 0;
		while (true) {
			// Sizes are tried as whole numbers from 1 upward, stopping at the first where "88" is
			// at least a quarter of the smaller side. For example, it stops at 80 pixels on a 320
			// by 480 screen.
			if (font.stringWidth("88") < (minSize / 4)) {
				index++;
				font = font.derive(index, 1);
			}else{
				break;
			}
		}
		return font;
	}

	public void refreshFont() {
		Font font = pickFont();

		countDownLabel.getStyle().setFont(font, true);

		revalidate();
	}
}
