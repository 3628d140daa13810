/*
 * Process-wide entry point that builds and keeps one PrironoSystem in static fields. create hashes
 * the app's first signing certificate into appHash. If no system exists yet, it first tries an
 * external endpoint named in setup.xml and otherwise builds a service-backed system through
 * PrironoServiceStartStop with device properties. A port reported before os is assigned is stashed
 * in ip and port and applied once creation returns. terminate closes the system and clears the
 * static references in its close callback, after which create builds a new system.
 */
package com.prirono.android.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.prirono.android.service.OctoInstaller;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import prirono.client.ProtocolConstants;
import prirono.collect.util.HashMap;
import prirono.osa2.Problem;
import prirono.osa2.android.AndroidPrironoCreator;
import prirono.osa2.android.AndroidProblem;
import prirono.osa2.android.PrironoSystem;
import prirono.osa2.listeners.Connector;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProblemListener;
import prirono.p.android.OctoLogMessageReceiver;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class OctoStatic {
   /**
    * Set when a port binding arrives while os is still null; create applies the stashed binding
    * after building the system and then resets this flag.
    */
   private static boolean shutSetPortOnExit;
   /**
    * Base64 SHA-1 digest of the signing certificate, recomputed on every create call and passed to
    * whichever system constructor runs.
    */
   private static String appHash;
   private static boolean debugConsole = false;
   private static String debugFile = null;
   /**
    * The single shared system: create returns it unchanged while it is non-null, and only
    * terminate's close callback resets it.
    */
   private static prirono.osa2.android.PrironoSystem os;
   private static String LOGTAG = "OctoService";
   /**
    * Port binding stored by the listener when os did not exist yet, replayed at the end of create.
    */
   private static String ip = null;
   private static int port = 0;
   private static PrironoServiceStartStop serviceHandler;

   private OctoStatic() {
   }

   public static PrironoSystem create(final Context context, final ProblemListener problemListener, final PrironoPortListener portListener) {
      Log.d(LOGTAG, "This is android-sdk (dalvik,osa) 1510131@v330 (v330)");
      // Reads debugConsole on every message, so later enableLog calls still switch this receiver's
      // console output on or off.
      OctoLogMessageReceiver logReceiver = new OctoLogMessageReceiver() {
         @Override
         public void log(String tag, String msg) {
            if (debugConsole) {
               Log.d(tag, msg);
            }

         }
      };

      byte[] sign;
      try {
         // Flag 64 is PackageManager.GET_SIGNATURES, and only the first certificate is used; if
         // the package lookup fails, an empty array is hashed instead.
         sign = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures[0].toByteArray();
      } catch (PackageManager.NameNotFoundException e) {
         Log.e(LOGTAG, "Failed to get appsignature " + e.getMessage());
         sign = new byte[0];
      }

      byte[] result;
      try {
         MessageDigest digest = MessageDigest.getInstance("SHA");
         result = digest.digest(sign);
         // Flag 2 is Base64.NO_WRAP, so the 20-byte SHA-1 digest becomes one 28-character line.
         appHash = new String(Base64.encode(result, 2));
      } catch (NoSuchAlgorithmException e) {
         Log.e(LOGTAG, "Failed to get digest " + e.getMessage());
         appHash = "";
      }

      Log.e(LOGTAG, "New app id is " + appHash);
      // Runs only while no system exists; later calls just refresh appHash and return the existing
      // os.
      if(os == null) {
         PrironoPortListener extSystem = new PrironoPortListener() {
            @Override
            public void onPortBound(String currentip, int currentport) {
               if(os != null) {
                  AndroidPrironoCreator.setPort(os, currentip, currentport);
               } else {
                  OctoStatic.shutSetPortOnExit = true;
                  ip = currentip;
                  port = currentport;
               }

               if(portListener != null) {
                  portListener.onPortBound(currentip, currentport);
               }

            }
         };
         // A non-null result means setup.xml named an external endpoint; a null result falls
         // through to the local service path.
         PrironoSystem extSystem1 = getExternalPrironoSystem(context, extSystem, problemListener);
         if(extSystem1 != null) {
            os = extSystem1;
            if(debugConsole) {
               Log.d(LOGTAG, "Creating new Prirono System");
            }
         } else {
            serviceHandler = new PrironoServiceStartStop(context, problemListener, extSystem, debugConsole, logReceiver);
            HashMap props = getAndroidSystemProperties(context);
            os = AndroidPrironoCreator.create(serviceHandler, serviceHandler.arClosePrironoService(), props, problemListener, debugConsole, debugFile, appHash);
         }

         // Replays a binding that the listener stashed while os was still null.
         if(shutSetPortOnExit) {
            if(os != null) {
               AndroidPrironoCreator.setPort(os, ip, port);
            }

            shutSetPortOnExit = false;
         }
      }

      return os;
   }

   public static Problem generateMediaPlayerProblem(int what, int extra) {
      return AndroidProblem.mediaPlayerError(what, extra);
   }

   /**
    * Does nothing when no system exists, and runOnFinish is then never run. State is cleared only
    * inside the close callback, so a create call made before that callback fires still returns the
    * closing system.
    */
   public static void terminate(final Runnable runOnFinish) {
      if(os != null) {
         AndroidPrironoCreator.close(os, new Runnable() {
            @Override
            public void run() {
               os = null;
               OctoStatic.serviceHandler = null;
               if(runOnFinish != null) {
                  runOnFinish.run();
               }

            }
         });
      }

   }

   /**
    * debugFile, and the debugConsole value handed to the creators, are read when a system is
    * built, so call this before create for them to apply.
    */
   public static void enableLog(boolean enableLog, String logFileLocation) {
      debugConsole = enableLog;
      debugFile = logFileLocation;
   }

   private static String getSystemProp(Context context, String key, String def) {
      Object value = null;

      try {
         value = SystemPropertiesReflection.get(context, key);
      } catch (IllegalArgumentException e) {
         Log.e(LOGTAG, "Failed to get prop: " + key);
      }

      // Falls back to def both when the lookup throws IllegalArgumentException and when it returns
      // null.
      if(value == null) {
         value = def;
      }

      return (String)value;
   }

   @TargetApi(19)
   private static boolean supportsSmoothSwitch() {
      MediaCodecInfo.CodecCapabilities videoCodec = null;
      int numCodecs = MediaCodecList.getCodecCount();

      // Scans every decoder without breaking out, so the last decoder in list order that lists
      // video/avc decides the result.
      for(int i = 0; i < numCodecs; ++i) {
         MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
         if(!info.isEncoder()) {
            String[] types = info.getSupportedTypes();

            for(int cap = 0; cap < types.length; ++cap) {
               if(types[cap].equalsIgnoreCase("video/avc")) {
                  videoCodec = info.getCapabilitiesForType("video/avc");
               }
            }
         }
      }

      // Returns false when no AVC decoder exists; otherwise returns whether that decoder reports
      // the adaptive-playback feature.
      if(videoCodec == null) {
         return false;
      } else {
         return videoCodec.isFeatureSupported("adaptive-playback");
      }
   }

   private static HashMap getAndroidSystemProperties(Context context) {
      HashMap props = new HashMap();
      props.put("devicetype", Build.BRAND);
      props.put("androiddevice", Build.DEVICE);
      props.put("androiddisplay", Build.DISPLAY);
      props.put("androidfingerprint", Build.FINGERPRINT);
      props.put("androidhardware", Build.HARDWARE);
      props.put("androidid", Build.ID);
      props.put("androidmanufacturer", Build.MANUFACTURER);
      props.put("androidmodel", Build.MODEL);
      props.put("androidproduct", Build.PRODUCT);
      props.put("androidtags", Build.TAGS);
      props.put("androidrelease", Build.VERSION.RELEASE);
      // The codec feature query needs API 19, so older devices omit the androidsmoothabr key; when
      // present, its value is the string "true" or "false".
      if(Build.VERSION.SDK_INT >= 19) {
         props.put("androidsmoothabr", supportsSmoothSwitch() + "");
      }

      props.put("androidsystem.ro.board.platform", getSystemProp(context, "ro.board.platform", "unknown"));

      // Each call computes and logs a freshly randomised value, so two calls log different
      // strings.
      Log.d(LOGTAG, "Oldstyle VVALUE is " + calcObfuscatedAppHash(context, ProtocolConstants.PM_OPEN_APP_VALIDATE_SECRET));

      return props;
   }

   /**
    * Returns an empty string if the package lookup, digest, MAC or key setup fails. Otherwise it
    * SHA-1 hashes the first signing certificate and Base64-encodes that hash. It then computes an
    * HMAC-SHA1 under secret over a random salt followed by that text, and packs the salt, the HMAC
    * and random filler into one Base64 string.
    */
   private static String calcObfuscatedAppHash(Context context, byte[] secret) {
      String r = "";
      PackageInfo pi = null;
      Random rand = new Random();

      try {
         pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
      } catch (PackageManager.NameNotFoundException e) {
         return r;
      }

      MessageDigest crypt;
      try {
         crypt = MessageDigest.getInstance("SHA");
      } catch (NoSuchAlgorithmException e) {
         return r;
      }

      Mac hmac;
      try {
         hmac = Mac.getInstance("HmacSHA1");
      } catch (NoSuchAlgorithmException e) {
         return r;
      }

      try {
         hmac.init(new SecretKeySpec(secret, "HmacSHA1"));
      } catch (InvalidKeyException e) {
         return r;
      }

      byte[] signatureDigest = crypt.digest(pi.signatures[0].toByteArray());
      byte[] pubKey = Base64.encode(signatureDigest, 2);
      Log.e(LOGTAG, "Old app id is " + new String(pubKey));
      byte[] salt = new byte[signatureDigest.length];
      rand.nextBytes(salt);
      hmac.update(salt);
      hmac.update(pubKey);
      byte[] sum = hmac.doFinal();
      // randsum, from 0 to 255, sets version = (randsum / 8) % 4 + 1, which gives 1 to 4 filler
      // bytes on each side of the HMAC; randsum itself is stored in byte 1. steP1, from 1 to 3, is
      // the number of filler bytes before the salt.
      int randsum = rand.nextInt(256);
      int steP = randsum / 8;
      int version = steP % 4 + 1;
      int steP1 = rand.nextInt(3) + 1;
      int count = 0;
      int count1 = 0;
      int spareBytes = steP1 + 1 + version * 2;
      byte[] spare = new byte[spareBytes];
      rand.nextBytes(spare);
      // The size is 2 + steP1 + 20 + version + 20 + version, which fills the array exactly.
      // Example: randsum 100 gives version 1, and steP1 2 gives spareBytes 5 and 46 bytes laid out
      // as spare[0], 100, two fillers, 20 salt bytes, one filler, 20 HMAC bytes, one filler.
      byte[] output = new byte[signatureDigest.length * 2 + spareBytes + 1];
      output[count++] = spare[0];
      output[count++] = (byte)randsum;

      // layout: random filler, salt, filler, hmac, filler
      count1 = count;
      // count indexes spare starting at 1, because spare[0] already filled byte 0, while count1
      // tracks the output position.
      for(count = 1; count < steP1 + 1; ++count1) {
         output[count1] = spare[count];
         ++count;
      }

      for(count = 0; count < salt.length; ++count1) {
         output[count1] = salt[count];
         ++count;
      }

      for(count = 0; count < version; ++count) {
         output[count1] = spare[steP1 + 1 + count];
         ++count1;
      }

      for(count = 0; count < sum.length; ++count) {
         output[count1] = sum[count];
         ++count1;
      }

      for(count = 0; count < version; ++count) {
         output[count1] = spare[steP1 + 1 + version + count];
         ++count1;
      }

      r = Base64.encodeToString(output, 2);
      return r;
   }

   /**
    * Returns null unless files/prirono/setup.xml exists, parses, has a config element, and has an
    * ExternalOSA attribute shaped host:port with something after the colon.
    */
   private static PrironoSystem getExternalPrironoSystem(Context context, final PrironoPortListener portListener, ProblemListener problemListener) {
      PrironoSystem extOS = null;
      File octoResFolder = new File(context.getFilesDir(), "prirono");
      File f = new File(octoResFolder, "setup.xml");
      if(!f.exists()) {
         Log.w(LOGTAG, "First SUA start? Could not open: " + f.getAbsolutePath());
      } else {
         Document xml = OctoInstaller.readXML(new File(octoResFolder, "setup.xml"));
         String extOSAStr;
         if(xml != null) {
            Node configNode = xml.getElementsByTagName("config").item(0);
            if(configNode != null) {
               Node extOSA = configNode.getAttributes().getNamedItem("ExternalOSA");
               if(extOSA != null && extOSA.getNodeValue() != null) {
                  extOSAStr = extOSA.getNodeValue();
                  Log.d(LOGTAG, "External OSA :" + extOSAStr);
                  // 58 is the character code of ':', and the first colon splits the value:
                  // "myhost:9000" gives host myhost and port 9000, while "myhost:" is skipped. A
                  // non-numeric port makes Integer.parseInt throw NumberFormatException out of
                  // this method and out of create.
                  if(extOSAStr.contains(":") && extOSAStr.indexOf(58) < extOSAStr.length() - 1) {
                     final int remotePort = Integer.parseInt(extOSAStr.substring(extOSAStr.indexOf(58) + 1));
                     final String host = extOSAStr.substring(0, extOSAStr.indexOf(58));
                     Log.d(LOGTAG, "IP: " + host + " Port: " + remotePort);
                     HashMap props = getAndroidSystemProperties(context);
                     // The launcher connects straight to the configured host and port and reports
                     // them as the bound port. Null is passed where the service path passes its
                     // close-service hook.
                     extOS = AndroidPrironoCreator.create(new PrironoLauncher() {
                        @Override
                        public void launchPrironoClient(Connector connector) {
                           Log.d(OctoStatic.LOGTAG, "launchPrironoClient called");
                           connector.connect(host, remotePort);
                           if(portListener != null) {
                              portListener.onPortBound(host, remotePort);
                           }

                        }
                     }, null, props, problemListener, debugConsole, debugFile, appHash);
                  }
               }
            }
         }
      }

      return extOS;
   }
}
