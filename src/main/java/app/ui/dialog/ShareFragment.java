package app.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.settings.AppBuildConfig;

/** The share screen (4): a button that shares the app's name and store link through the apps that can send text. */
public class ShareFragment extends BaseFragment {

    @Override
    public int getScreenId() {
        return 4;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button button = new Button(requireContext());
        button.setText(getLocalizedString("Share_Via"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        return button;
    }

    /** The permission the share needed is granted: share now. */
    public void onPermissionGranted() {
        share();
    }

    private void share() {
        AppBuildConfig app = getAppModel();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, app.getAppLabel());
        send.putExtra(Intent.EXTRA_TEXT, app.getAppLabel() + " https://play.google.com/store/apps/details?id=" + app.getAppName());
        startActivity(Intent.createChooser(send, getLocalizedString("Share_Via")));
    }
}
