/*
 * Downloads every link in the "images" array of a download-all request once prepareDownload
 * invokes it. Readiness is checked separately for each image: links reached while the activity is
 * ready download at once, and the rest are queued as DownloadAllItemAction through runWhenReady.
 */
package app.webview;

import kotlin.Unit;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import org.json.JSONArray;

final class DownloadAllTask extends Lambda<Unit> implements Function0<Unit> {
    final JSONArray images;
    final AnimeWebViewClient client;

    DownloadAllTask(JSONArray images, AnimeWebViewClient client) {
        super(0);
        this.images = images;
        this.client = client;
    }

    @Override
    public Unit invoke() {
        downloadEachImage();
        return Unit.INSTANCE;
    }

    public final void downloadEachImage() {
        try {
            // Iterates 0 until length, so an empty array downloads nothing.
            IntIterator iterator = RangesKt.until(0, images.length()).iterator();
            while (iterator.hasNext()) {

                String link = images.getString(iterator.nextInt());
                // Because readiness is checked for each image, one list can end up split between
                // immediate downloads and queued ones.
                if (AnimeWebViewClient.getActivity(client).isReady()) {
                    AnimeWebViewClient.getActivity(client).downloadImage(link == null ? "" : link);
                } else {
                    AnimeWebViewClient.getActivity(client).runWhenReady(new DownloadAllItemAction(client, link));
                }
            }
        } catch (Throwable error) {
            // A JSONException from getString aborts the loop, and links already handled stay
            // handled.
            throw rethrow(error);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
