/*
 * Vertical dialog body with two HTML-formatted messages and a checkbox, all labelled through the
 * subclass's getLabels; isChecked reports the box's state when called.
 */
package jp.quarotro.android.mindboard;

import android.content.Context;
import android.text.Html;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quarotro.android.mindboard.resource.AppStrings;

abstract class OptionCheckBoxLayout extends LinearLayout{

	/**
	 * Pixel padding shared by all instances. The title uses 10 below it, the subtitle 5 above and
	 * below, and the checkbox row 30 at the bottom.
	 */
	private static int topPadding = 30;
	private static int bottomPadding = 30;
	private static int leftPadding = 30;
	private static int rightPadding = 30;

	private CheckBox checkBox;

	/**
	 * getLabels is called here, before any subclass field initializers run, so an override must
	 * not rely on subclass fields. toString drops any styling from the two resource texts;
	 * fromHtml then applies the HTML markup they contain.
	 */
	public OptionCheckBoxLayout(Context context) {
		super(context);

		this.setOrientation(LinearLayout.VERTICAL);

		CharSequence rawTitle = context.getResources().getText(getLabels().getDialogAboutMindboardCloudFolderServiceMsg1Label());
		TextView titleTextView = new TextView(context);
		titleTextView.setText(fromHtml(rawTitle.toString()));
		titleTextView.setPadding(leftPadding, topPadding, rightPadding, 10);
		this.addView(titleTextView);

		CharSequence rawSubTitle = context.getResources().getText(getLabels().getDialogAboutMindboardCloudFolderServiceMsg2Label());
		TextView subTitleTextView = new TextView(context);
		subTitleTextView.setText(fromHtml(rawSubTitle.toString()));
		subTitleTextView.setPadding(leftPadding, 5, rightPadding, 5);
		this.addView(subTitleTextView);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(leftPadding, 5, rightPadding, bottomPadding);
		this.addView(linearLayout);

		checkBox = new CheckBox(context);
		checkBox.setText(getLabels().getDialogDoNotShowAboutMindboardCloudFolderServiceMsgAgain());
		linearLayout.addView(checkBox);
	}

    protected abstract AppStrings getLabels();

    private static CharSequence fromHtml(final String html) {
        return Html.fromHtml(html);
    }

	public boolean isChecked() {
		return checkBox.isChecked();
	}

}
