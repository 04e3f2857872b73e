package app.webview;

import cf.a_2;

import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;

import df.n_2;

import qe.x_2;

final class DownloadAllItemAction extends n_2 implements a_2 {
    final AnimeWebViewClient client;
    final String link;

    DownloadAllItemAction(AnimeWebViewClient client, String link) {
        super(0);
        this.client = client;
        this.link = link;
    }

    @Override
    public Object a() {
        sendImageToActivity();
        return x_2.a;
    }

    public final void sendImageToActivity() {
        AnimeGeneratorActivity activity = AnimeWebViewClient.getActivity(client);
        String value = link;
        activity.downloadImage(value == null ? "" : value);
    }
}
