// Stand-in (stubs/) for the image-cache library's load listener, under the short name the app calls
// (the library is not served): it hears that an image asked of f has been loaded.
package edu.mit.mobile.android.imagecache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface l {
	void onImageLoaded(int id, Uri uri, Drawable drawable);
}
