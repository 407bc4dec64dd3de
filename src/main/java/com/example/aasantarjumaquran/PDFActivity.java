/*
 * Shows one PDF volume from the app assets in fullscreen, and keeps bookmarks and the last
 * position in the SharedPreferences file that Flutter also reads. onCreate loads bookmarks, takes
 * volume, page and asset path from the intent and starts loading. onPageScrolled tracks the
 * current page and shows one of two bookmark buttons, and a click toggles the "volumeXpage" key in
 * the set and rewrites the stored list. onDestroy saves the same key under "flutter.lvp", then
 * notifies Flutter through MainActivity.
 */
package com.example.aasantarjumaquran;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PDFActivity extends Activity
    implements OnLoadCompleteListener, OnPageScrollListener, View.OnClickListener {

  SharedPreferences sharedPref;
  PDFView pdfView;
  Integer curPg, curVol;
  ImageButton ib_bookmark_on, ib_bookmark_off;
  /**
   * Keys are volume, 'X', page, for example volume 2 page 15 gives "2X15".
   */
  Set<String> bookmarkSet = new HashSet<>();
  //prefix put in front of a stored encoded string list
  final String LIST_IDENTIFIER = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before content is set, which is why this precedes
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pdf);

    sharedPref = getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE); // for  Save last volume & page
    pdfView = findViewById(R.id.pdfView);

    ib_bookmark_on = findViewById(R.id.ib_bookmark_on);
    ib_bookmark_off = findViewById(R.id.ib_bookmark_off);

    ib_bookmark_on.setOnClickListener(this);
    ib_bookmark_off.setOnClickListener(this);

    // getStringSet throws ClassCastException when the key holds a String, so the catch reads the
    // prefixed encoded list that toggleBookmark writes.
    try {
      populateBookmarks();
    } catch (Exception e) {
      populateBookmarksFromEncodedList();
    }

    // read the options passed from MainActivity and hand them to pdfView
    Intent intent = getIntent();
    Bundle intentOptions = intent.getExtras();
    // getInt yields 0 when an extra is absent.
    curPg = intentOptions.getInt("defaultPage");
    curVol = intentOptions.getInt("volumeNo");
    String method = intentOptions.getString("method");
    String assetPath = intentOptions.getString("assetPath");

    // Only "loadPdfFromAsset" loads a document; any other value leaves the view empty.
    switch (method) {

      case "loadPdfFromAsset":
        pdfView.fromAsset(assetPath).defaultPage(curPg)
            .scrollHandle(new DefaultScrollHandle(this))
            .swipeHorizontal(false)
            .onLoad(this)
            .onPageScroll(this)
            .load();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onDestroy() {
    // save the last viewed volume and page
    SharedPreferences.Editor editor = sharedPref.edit();
    // Volume 3 page 12 is saved as "3X12"; commit writes synchronously, so the value is stored
    // before Flutter is messaged below.
    editor.putString("flutter.lvp", curVol.toString() + 'X' + curPg.toString());
    editor.commit();
    super.onDestroy();
    // Depends on MainActivity.myInstance having been set by its onCreate.
    MainActivity.MsgToFlutter();
  }

  @Override
  public void loadComplete(int nbPages) {
  }

  @Override
  public void onPageScrolled(int page, float positionOffset) {
    // On load, the jump to defaultPage first reports page 0, the page it leaves; page 0 counts
    // only where the view stands on the first page.
    if (page != 0 || pdfView.getPageAtPositionOffset(positionOffset) == 0) {
      curPg = page;
    }
    // Built the same way as the stored keys, so contains matches a bookmark of this exact volume
    // and page.
    String data = curVol.toString() + 'X' + curPg.toString();
    boolean isBookmarked = bookmarkSet.contains(data);
    if (isBookmarked) {
      ib_bookmark_off.setVisibility(View.INVISIBLE);
      ib_bookmark_on.setVisibility(View.VISIBLE);
    } else {
      ib_bookmark_on.setVisibility(View.INVISIBLE);
      ib_bookmark_off.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View view) {

    // The pressed button hides itself and shows its partner before the set is updated.
    switch (view.getId()) {
      case R.id.ib_bookmark_off:
        ib_bookmark_off.setVisibility(View.INVISIBLE);
        ib_bookmark_on.setVisibility(View.VISIBLE);
        toggleBookmark("on");
        break;
      case R.id.ib_bookmark_on:
        ib_bookmark_on.setVisibility(View.INVISIBLE);
        ib_bookmark_off.setVisibility(View.VISIBLE);
        toggleBookmark("off");
        break;
      default:
        break;

    }
  }

  /**
   * "on" adds the current key and any other value removes it; adding an existing key or removing
   * an absent one leaves the set unchanged.
   */
  private void toggleBookmark(String state) {
    String data = curVol.toString() + 'X' + curPg.toString();
    if (state.equals("on")) {
      bookmarkSet.add(data);
    } else {
      bookmarkSet.remove(data);
    }
    // Sorting is by string order, so "10X5" comes before "2X3"; the whole list replaces the
    // previous stored value.
    List<String> listValue = new ArrayList<String>(bookmarkSet);
    Collections.sort(listValue);
    SharedPreferences.Editor editor = sharedPref.edit();
    try {
      // Stored as the prefix followed by Base64 of a serialized List;
      // populateBookmarksFromEncodedList strips the prefix by length.
      editor.putString("flutter.bookmark", LIST_IDENTIFIER+encodeList(listValue));
    } catch (IOException e) {
      // If encoding fails nothing new is put, so the commit below leaves the previous stored value
      // in place.
      e.printStackTrace();
    }
    editor.commit();
  }

  private void populateBookmarks() {
    // Returns null when the key is missing, which the next line turns into an empty set.
    bookmarkSet = sharedPref.getStringSet("flutter.bookmark", null);
    if (bookmarkSet == null) bookmarkSet = new HashSet<>();
  }
  private void populateBookmarksFromEncodedList(){
    String stored=sharedPref.getString("flutter.bookmark", "");
    try{
      // The prefix is cut off by its length before the rest is Base64-decoded; on IOException
      // bookmarkSet keeps its initial empty set.
      List<String> list = decodeList(stored.substring(LIST_IDENTIFIER.length()));
      bookmarkSet = new HashSet<>(list);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Java-serializes the list and Base64-encodes the bytes; the stream is closed in finally even
   * when writeObject throws.
   */
  private String encodeList(List<String> list) throws IOException {

    ObjectOutputStream oos = null;
    String encoded = null;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();

      oos = new ObjectOutputStream(bos);
      oos.writeObject(list);
      oos.flush();

      // decodeList uses the same flag so the round trip matches.
      encoded = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    } finally {
      if (oos != null) {
        oos.close();
      }
    }
    return encoded;
  }

  private List<String> decodeList(String encoded) throws IOException {

    ObjectInputStream ois = null;
    List<String> retVal = null;

    try {
      // Reverses encodeList: Base64-decode, then deserialize the List.
      ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT)));
      retVal  = (List<String>)ois.readObject();
    } catch (ClassNotFoundException e) {
      // Wrapped so callers deal with a single IOException type.
      throw new IOException(e);
    } finally {
      if (ois != null) {
        ois.close();
      }
    }

    return retVal;
  }
}
