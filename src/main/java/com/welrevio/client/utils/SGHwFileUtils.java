/*
 * Keeps string key/value pairs in a text file under external storage when an SD card is reported
 * present, and falls back to SGPreference otherwise. saveString reads the whole file into a map,
 * changes one key and rewrites the whole file. readString asks the file first and uses preferences
 * only when the card is absent, the file cannot be read, or the key is not in it. On disk, entries
 * appear as key;value and are separated by "|". getKeyValueMap parses that format and writeMapByOs
 * produces it. readAssetsFile separately reads a packaged asset as text.
 */
package com.welrevio.client.utils;

import android.content.Context;
import android.os.Environment;

import com.fenredor.common.utils.DeviceUitls;
import com.fenredor.common.utils.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SGHwFileUtils {

  private static final String TAG = "SGHwFileUtils";

  private static void logDbg(String msg) {
    SGHwUtil.log(TAG, msg);
  }

  private static boolean isSdCardExist() {
    return DeviceUitls.isExistSdCard();
  }

  /**
   * Once the card file holds the key, preferences are not read, even if a newer value was saved
   * there while the card was absent. A missing key yields the "" default from preferences.
   */
  public static String readString(Context ctx, String key, String floder, String fileName,
      String name) {
    if (isSdCardExist()) {
      Map<String, String> prefMap = readPrefsFromSdcard(floder, fileName);
      if (prefMap != null) {
        if (prefMap.containsKey(key)) {
          logDbg("readString from sdcard:" + key + "=" + prefMap.get(key));
          return prefMap.get(key);
        }
      }
    }
    return SGPreference.getStrByPref(ctx, key, "", name);
  }

  /**
   * Writes to exactly one store: the card file when its rewrite succeeds, otherwise preferences.
   * The two stores can therefore hold different values for one key.
   */
  public static void saveString(Context ctx, String key, String valString, String floder,
      String fileName, String name) {
    boolean exist = false;
    if (isSdCardExist()) {
      Map<String, String> prefMap = readPrefsFromSdcard(floder, fileName);
      if (prefMap == null) {
        prefMap = new HashMap<String, String>();
      }
      // Re-reading the file first keeps the other keys, because the write below replaces the whole
      // file.
      prefMap.put(key, valString);
      exist = writePrefsToSdcard(prefMap, floder, fileName);
      if (exist) {
        logDbg("saveString to sdcard:" + key + "=" + valString);
      }
    }
    if (!exist) {
      logDbg("saveString to data:" + key + "=" + valString);
      SGPreference.saveByPref(ctx, key, valString, name);
    }
  }

  private static Map<String, String> readPrefsFromSdcard(String floder, String filename) {
    // floder and filename are joined directly to the storage root, so callers supply the
    // separators, e.g. floder "/dir/" and a bare file name.
    String inDir = Environment.getExternalStorageDirectory().getAbsolutePath() + floder + filename;
    File file = new File(inDir);
    FileInputStream fin = null;
    try {
      if (file.exists()) {
        fin = new FileInputStream(file);
        // available() is taken as the file size and read in a single call. A missing or empty
        // file, or any exception, returns null, which callers treat as no data.
        int length = fin.available();
        if (length > 0) {
          byte[] buffer = new byte[length + 1];
          int readCount = fin.read(buffer);
          if (readCount > 0) {
            return getKeyValueMap(new String(buffer));
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      IOUtils.closeInputStream(fin);
    }
    return null;
  }

  // Entries are stored as "key;value|key;value|..."
  private static Map<String, String> getKeyValueMap(String fileValue) {
    Map<String, String> map = new HashMap<String, String>();
    String[] arrays = fileValue.split("\\|");
    for (String temp : arrays) {
      int keyLegth = temp.indexOf(";");
      if (keyLegth <= 0) {
        continue;
      }
      map.put(temp.substring(0, keyLegth), temp.substring(keyLegth + 1));
    }
    return map;
  }

  private static boolean writePrefsToSdcard(Map<String, String> prefMap, String floder,
      String filename) {
    String fout =
        Environment.getExternalStorageDirectory().getAbsolutePath() + floder;
    File fLogin = new File(fout);
    if (!fLogin.exists()) {
      // mkdir creates only the last folder level. The second check returns false when that fails,
      // so saveString and clearPrefs fall back to preferences.
      fLogin.mkdir();
    }
    if (!fLogin.exists()) {
      return false;
    }
    File fileLogin = new File(fout + filename);
    return writeMapByOs(prefMap, fileLogin);
  }

  /**
   * Opening the stream truncates the file. Each entry is followed by "|", so {a=1} is written as
   * "a;1|", and an empty map writes zero bytes. Returns true only when write and flush both
   * succeed.
   */
  public static boolean writeMapByOs(Map<String, String> map, File fileName) {
    boolean res = false;
    FileOutputStream fLoginoStream = null;
    try {
      fLoginoStream = new FileOutputStream(fileName);
      Set iter = map.keySet();
      Iterator it = iter.iterator();
      StringBuilder sb = new StringBuilder();
      while (it.hasNext()) {
        String key = (String) it.next();
        String val = (String) map.get(key);
        sb.append(key).append(";").append(val).append("|");
      }
      fLoginoStream.write(sb.toString().getBytes());
      fLoginoStream.flush();
      res = true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      IOUtils.closeOutputStream(fLoginoStream);
    }
    return res;
  }

  /**
   * Preferences are cleared only when the card is absent or rewriting the card file as empty
   * fails.
   */
  public static void clearPrefs(Context ctx, String floder, String fileName, String name) {
    if (isSdCardExist()) {
      if (clearPrefsOfSdcard(floder, fileName)) {
        return;
      }
    }
    SGPreference.clearFileByPref(ctx, name);
  }

  private static boolean clearPrefsOfSdcard(String floder, String fileName) {
    return writePrefsToSdcard(new HashMap<String, String>(), floder, fileName);
  }

  private static boolean isFileExist(Context ctx, String floder, String fileName) {
    if (isSdCardExist()) {
      String floderName =
          Environment.getExternalStorageDirectory().getAbsolutePath() + floder;
      File fLogin = new File(floderName);
      if (fLogin.exists()) {
        return fLogin.exists();
      }
    }
    String floderName =
        ctx.getFilesDir().getAbsolutePath() + fileName;
    File file = new File(floderName);
    return file.exists();
  }

  /**
   * Lines are joined with "\r\n" and no trailing separator. The separator test looks at the
   * buffer, so leading blank lines vanish: lines "", "a" give "a". On IOException, whatever was
   * read so far is returned.
   */
  public static StringBuilder readAssetsFile(Context context, String filename) {
    StringBuilder sb = new StringBuilder();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)));
      String line = null;
      while ((line = reader.readLine()) != null) {
        if (!sb.toString().equals("")) {
          sb.append("\r\n");
        }
        sb.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      IOUtils.closeReader(reader);
    }
    return sb;
  }

}
