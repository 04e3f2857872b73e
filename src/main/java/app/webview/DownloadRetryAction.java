package app.webview;

import cf.a_2;

import df.n_2;

import qe.x_2;

final class DownloadRetryAction extends n_2 implements a_2 {
    final AnimeWebViewClient client;
    final String link;

    DownloadRetryAction(AnimeWebViewClient client, String link) {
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
        AnimeWebViewClient.getActivity(client).downloadImage(link);
    }
}
