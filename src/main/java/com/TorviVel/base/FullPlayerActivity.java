/*
 * Shows the full-screen player with a large cover for the current track. Each track change calls
 * loadCover, which first checks an in-memory LruCache keyed by a hash of the cover URL and album
 * id, and on a miss queues a load on a single background thread: local album art first, then a
 * download through UrlHelper. Results come back through a main-thread Handler, which releases the
 * key from loadingSet and shows the image only if that track is still the current one. onDestroy
 * stops the executor and drops the cache, after which cache reads and writes do nothing.
 */
package com.TorviVel.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.TorviVel.R;
import com.TorviVel.model.Track;
import com.TorviVel.utils.AlbumArtLoader;
import com.TorviVel.utils.UrlHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FullPlayerActivity extends PlayerActivity {

    /**
     * Bounded in bytes, not entries, through sizeOf below.
     */
    private LruCache<Long, Bitmap> bitmapCache;
    private ProgressBar progressBar;
    private ExecutorService executor;
    /**
     * Keys with a load queued or running; added in loadCover and removed in the runnables posted
     * back to the main thread.
     */
    private Set<Long> loadingSet = new HashSet<>();
    /**
     * Created along with the activity, so it posts to the main thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    protected void onTrackChanged(Track track) {
        loadCover(track);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_full_player);
        executor = Executors.newSingleThreadExecutor();
        super.onCreate(savedInstanceState);
        progressBar = findViewById(R.id.loaderBar);
        // 8 MiB budget: an 800x800 bitmap at 4 bytes per pixel is 2,560,000 bytes, so three such
        // covers fit (7,680,000) and a fourth evicts the least recently used.
        int maxSize = 8 * 1024 * 1024;
        bitmapCache = new LruCache<Long, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(Long key, Bitmap value) {
                return value.getByteCount();
            }
        };
        coverView.setOnClickListener(null);
        findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running load and drops queued ones; nulling the cache
        // afterwards turns getCachedCover and cacheCover into no-ops for a task still finishing.
        executor.shutdownNow();
        bitmapCache.evictAll();
        bitmapCache = null;
    }

    private void loadCover(Track track) {
        Log.i("FullPlayerActivity", "loadCover");
        // The old cover is cleared and the spinner shown first, so a cache hit replaces them at
        // once and a miss leaves the spinner until a load answers.
        coverView.setImageBitmap(null);
        progressBar.setVisibility(View.VISIBLE);
        final String coverId = track.getAlbumId();
        final String coverUrl = track.getCoverUrl();
        // String concatenation turns a null URL or id into the text "null", so a key is still
        // computed; the int hash is widened to long for the cache.
        long key = (coverUrl + coverId).hashCode();
        Bitmap bitmap = getCachedCover(key);
        if (bitmap != null) {
            Log.i("FullPlayerActivity", "from cach big cover");

            progressBar.setVisibility(View.GONE);
            coverView.setImageBitmap(bitmap);
            return;
        }
        // A load for this key is already in flight, and its callback shows the image if this track
        // is still current, so no second load is queued.
        if (loadingSet.contains(key)) {
            Log.i("FullPlayerActivity", "mLoadingSet");
            return;
        }
        loadingSet.add(key);
        final long cacheKey = key;
        final FullPlayerActivity activity = this;
        // Tries the local album art first, then falls back to the remote cover
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Long albumId = null;
                try {
                    albumId = Long.valueOf(coverId);
                } catch (NumberFormatException e) {
                    // A null or non-numeric album id has no local art; the remote cover is tried.
                }
                Bitmap bitmap = AlbumArtLoader.loadAlbumArt(FullPlayerActivity.this, albumId, 800, 800);
                if (bitmap != null) {
                    // Cached from the worker thread, which Android's LruCache allows since its
                    // methods are synchronized. Unlike the remote path, a local cover is cached
                    // even if the track changed meanwhile.
                    cacheCover(cacheKey, bitmap);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingSet.remove(cacheKey);
                            // Comparing ids keeps a slow load for an earlier track from
                            // overwriting the cover of the one now playing.
                            if (track.getId().equals(getCurrentTrackId())) {
                                progressBar.setVisibility(View.GONE);
                                coverView.setImageBitmap(bitmap);
                            }
                            Log.i("FullPlayerActivity", "from execute local");

                        }
                    });
                    return;
                }
                // Still on the executor thread, so the network read below also stays off the main
                // thread.
                loadRemoteCover(activity, track, coverUrl, cacheKey);
            }
        });
    }

    /**
     * Returns an empty string when nothing is playing, so the callers' equals checks never
     * dereference null.
     */
    private String getCurrentTrackId() {
        Track track = getCurrentTrack();
        return track == null ? "" : track.getId();
    }

    private void loadRemoteCover(final FullPlayerActivity activity, final Track track, final String originalPath, final long cacheKey) {
        String p = UrlHelper.resolveUrl(originalPath);
        Bitmap result = null;
        InputStream is = null;
        try {
            // Any failure here, whether a bad URL, a failed connection or undecodable data, leaves
            // result null, which the posted callback shows as no cover.
            URL url = new URL(p);
            is = url.openConnection().getInputStream();
            Bitmap decoded = BitmapFactory.decodeStream(is);
            if (decoded != null) {
                // Scales to exactly 800x800 without keeping the aspect ratio, the same size asked
                // of the local loader; true selects filtered scaling.
                result = Bitmap.createScaledBitmap(decoded, 800, 800, true);

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not decoding worked; a failing close is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        final Bitmap bitmapCopy = result;
        if (activity == null || handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingSet.remove(cacheKey);
                // If the track changed, the key is still released but the image is dropped without
                // being cached; the newer track's own load drives the spinner.
                if (track.getId().equals(getCurrentTrackId())) {
                    progressBar.setVisibility(View.GONE);
                    if (bitmapCopy != null) {
                        Log.i("FullPlayerActivity", "from execute remote");
                        coverView.setImageBitmap(bitmapCopy);
                        cacheCover(cacheKey, bitmapCopy);
                    } else {
                        coverView.setImageBitmap(null);
                    }
                }
            }
        });
    }

    public Bitmap getCachedCover(long key) {
        return bitmapCache != null ? bitmapCache.get(Long.valueOf(key)) : null;
    }

    public void cacheCover(long key, Bitmap bitmap) {
        if (bitmapCache != null && bitmap != null) {
            bitmapCache.put(Long.valueOf(key), bitmap);
        }
    }
}
