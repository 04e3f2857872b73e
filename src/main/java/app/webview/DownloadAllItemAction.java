/*
 * Holds a deferred download of one image from a download-all list. When runWhenReady invokes it,
 * it passes the link to the activity's downloadImage and turns a null link into an empty string.
 * DownloadAllTask queues one of these for each image it meets while the activity is not ready.
 */
package app.webview;

import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DownloadAllItemAction extends Lambda<Unit> implements Function0<Unit> {
    final AnimeWebViewClient client;
    final String link;

    DownloadAllItemAction(AnimeWebViewClient client, String link) {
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
        AnimeGeneratorActivity activity = AnimeWebViewClient.getActivity(client);
        activity.downloadImage(link == null ? "" : link);
    }
}
