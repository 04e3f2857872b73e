package app.webview;

import cf.a_2;

import df.n_2;

import hf.d_2;

import java.util.Iterator;

import org.json.JSONArray;

import qe.x_2;

import re.d0_2;

final class DownloadAllTask extends n_2 implements a_2 {
    final JSONArray images;
    final AnimeWebViewClient client;

    DownloadAllTask(JSONArray images, AnimeWebViewClient client) {
        super(0);
        this.images = images;
        this.client = client;
    }

    @Override
    public Object a() {
        downloadEachImage();
        return x_2.a;
    }

    public final void downloadEachImage() {
        try {
            Iterable iterable;
            Iterator iterator;
            AnimeWebViewClient owner;
            JSONArray imageUrls;
            iterable = d_2.l(0, images.length());
            imageUrls = images;
            owner = client;
            iterator = iterable.iterator();
            String jList;
            while (iterator.hasNext()) {

                jList = imageUrls.getString(((d0_2) iterator).a());
                if (AnimeWebViewClient.getActivity(owner).isReady()) {
                    AnimeWebViewClient.getActivity(owner).downloadImage(jList == null ? "" : jList);
                } else {
                    AnimeWebViewClient.getActivity(owner).runWhenReady(new DownloadAllItemAction(owner, jList));
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
