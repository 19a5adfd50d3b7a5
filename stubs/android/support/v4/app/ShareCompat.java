// Stand-in for the Android support library's ShareCompat (not served by the registries here): the
// IntentBuilder members this app calls, building an ACTION_SEND intent that the Android framework's
// chooser starts.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class ShareCompat {
    public static class IntentBuilder {
        private final Activity mActivity;
        /**
         * Unlike the support library's builder, which also adds the calling package and activity
         * as extras, this intent carries only what the setters put in.
         */
        private final Intent mIntent = new Intent(Intent.ACTION_SEND);
        private CharSequence mChooserTitle;

        private IntentBuilder(Activity activity) {
            mActivity = activity;
        }

        public static IntentBuilder from(Activity activity) {
            return new IntentBuilder(activity);
        }

        public IntentBuilder setType(String type) {
            mIntent.setType(type);
            return this;
        }

        public IntentBuilder addEmailTo(String address) {
            String[] to = mIntent.getStringArrayExtra(Intent.EXTRA_EMAIL);
            String[] all = to == null ? new String[1] : java.util.Arrays.copyOf(to, to.length + 1);
            all[all.length - 1] = address;
            mIntent.putExtra(Intent.EXTRA_EMAIL, all);
            return this;
        }

        public IntentBuilder setSubject(String subject) {
            mIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            return this;
        }

        public IntentBuilder setText(CharSequence text) {
            mIntent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public IntentBuilder setChooserTitle(CharSequence title) {
            mChooserTitle = title;
            return this;
        }

        public void startChooser() {
            mActivity.startActivity(Intent.createChooser(mIntent, mChooserTitle));
        }
    }
}
