/*
 * Holds a second-chance download for a single link. DownloadAction queues it through runWhenReady
 * when the activity is not ready. Invoking it calls downloadImage directly, without checking
 * readiness again and without replacing a null link.
 */
package app.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DownloadRetryAction extends Lambda<Unit> implements Function0<Unit> {
    final AnimeWebViewClient client;
    final String link;

    DownloadRetryAction(AnimeWebViewClient client, String link) {
        super(0);
        this.client = client;
        this.link = link;
    }

    @Override
    public Unit invoke() {
        sendImageToActivity();
        return Unit.INSTANCE;
    }

    public final void sendImageToActivity() {
        AnimeWebViewClient.getActivity(client).downloadImage(link);
    }
}
