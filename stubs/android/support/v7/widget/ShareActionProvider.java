// Stand-in for the Android support library's ShareActionProvider (not served by the registries
// here): the called members only. Its action view is a "Share" button that hands the share intent
// to the Android framework's chooser.
package android.support.v7.widget;

import android.content.Context;
import android.content.Intent;
import android.view.ActionProvider;
import android.view.View;
import android.widget.Button;

public class ShareActionProvider extends ActionProvider {
    public static final String DEFAULT_SHARE_HISTORY_FILE_NAME = "share_history.xml";

    private final Context mContext;
    private Intent mShareIntent;

    public ShareActionProvider(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Ignored here; the support library keeps share history in this file.
     */
    public void setShareHistoryFileName(String shareHistoryFile) {
    }

    public void setShareIntent(Intent shareIntent) {
        mShareIntent = shareIntent;
    }

    @Override
    public View onCreateActionView() {
        Button button = new Button(mContext);
        button.setText("Share");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(Intent.createChooser(mShareIntent, null));
            }
        });
        return button;
    }
}
