/*
 * Provides the process-wide runtime settings for the tunnel: three loopback socket addresses with
 * randomly chosen ports, the ProxyConfig built from them, and lazily resolved file locations under
 * the app's private directory. The static initializer runs once when the class loads, so config
 * and the addresses are ready before any getter reads them. Each path getter caches its File in a
 * static field using a check, lock on the class, check again pattern, so later calls skip the
 * filesystem work. getDataDirs instead fills a list held in NetUtils with candidate data
 * directories.
 */
package app.tunnel.config;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.collections.CollectionsKt;

import app.net.util.NetUtils;
import app.net.util.DirectoryScanner;

public final class RuntimePaths {
   public static final RuntimePaths INSTANCE = new RuntimePaths();
   /**
    * These hold the cached results of the path getters. Each stays null until its getter first
    * succeeds and is never reassigned afterwards.
    */
   public static File protectPathFile;
   public static File packetPathFile;
   public static File reservedPathFile;
   public static File sockPathFile;
   public static File analyseFile;
   /**
    * These are set once by the static initializer, and their host and port values are copied into
    * config.
    */
   public static InetSocketAddress localSocketAddress;
   public static InetSocketAddress domainSocketAddress;
   public static InetSocketAddress usaSocketAddress;
   public static ProxyConfig config;

   /**
    * Returns the port of localSocketAddress, read through config, which lies in 1300..1999.
    */
   public final int getSocks5Port() {
      return config.localSocks5Port;
   }

   /**
    * The port of the local DNS listener on 127.0.0.1, drawn from 5300..5999 when the class loads.
    */
   public static int localDnsPort() {
      return config.localDnsPort;
   }

   public final File getAnalyseFile(Context context) throws IOException {
      Intrinsics.checkNotNullParameter(context, "context");
      // The outer null check skips the lock once the path is cached. The second check inside the
      // lock stops two threads from both building it.
      if (analyseFile == null) {
         synchronized (RuntimePaths.class) {
            if (analyseFile == null) {
               // Only the parent, the private directory, is created when it is missing. The
               // analyse entry itself is never created, so the returned File may not exist yet. If
               // the parent is null, nothing is created and no error is raised. If mkdirs fails,
               // the method throws IOException, the field stays null, and the next call tries
               // again.
               File dir = new File(NetUtils.INSTANCE.getPrivateDir(context), "analyse");
               File parent = dir.getParentFile();
               if (!(parent != null && parent.exists())) {
                  File parentToCheck = dir.getParentFile();
                  if (parentToCheck != null && !parentToCheck.exists()) {
                     File parentToCreate = dir.getParentFile();
                     if (!(parentToCreate != null && parentToCreate.mkdirs())) {
                        throw new IOException("Can't crate file in " + dir.getAbsolutePath());
                     }
                  }
               }
               analyseFile = dir;
            }
         }
      }

      File file = analyseFile;
      // The file is non-null here because the cache was just filled, or else an exception has
      // already left the method.
      Intrinsics.checkNotNull(file);
      return file;
   }

   public final String getSockPath(Context context) {
      // Uses the same lazy-cache steps as getAnalyseFile but returns the absolute path string. The
      // try wraps everything so that the IOException from the directory step leaves through
      // sneakyThrow without a throws clause.
      try {
         Intrinsics.checkNotNullParameter(context, "context");
         if (sockPathFile == null) {
            synchronized (RuntimePaths.class) {
               if (sockPathFile == null) {
                  File dir = new File(NetUtils.INSTANCE.getPrivateDir(context), "sock_path");
                  File parent = dir.getParentFile();
                  if (!(parent != null && parent.exists())) {
                     File parentToCheck = dir.getParentFile();
                     if (parentToCheck != null && !parentToCheck.exists()) {
                        File parentToCreate = dir.getParentFile();
                        if (!(parentToCreate != null && parentToCreate.mkdirs())) {
                           throw new IOException("Can't crate file in " + dir.getAbsolutePath());
                        }
                     }
                  }
                  sockPathFile = dir;
               }
            }
         }

         File file = sockPathFile;
         Intrinsics.checkNotNull(file);
         String absolutePath = file.getAbsolutePath();
         Intrinsics.checkNotNullExpressionValue(absolutePath, "getFdFile(context).absolutePath");
         return absolutePath;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public final File getPacketPath(Context context) {
      try {
         Intrinsics.checkNotNullParameter(context, "context");
         if (packetPathFile == null) {
            synchronized (RuntimePaths.class) {
               if (packetPathFile == null) {
                  // Follows the same steps as the sock path, keyed to its own field, and returns
                  // the File itself.
                  File dir = new File(NetUtils.INSTANCE.getPrivateDir(context), "app_packet_path");
                  File parent = dir.getParentFile();
                  if (!(parent != null && parent.exists())) {
                     File parentToCheck = dir.getParentFile();
                     if (parentToCheck != null && !parentToCheck.exists()) {
                        File parentToCreate = dir.getParentFile();
                        if (!(parentToCreate != null && parentToCreate.mkdirs())) {
                           throw new IOException("Can't crate file in " + dir.getAbsolutePath());
                        }
                     }
                  }
                  packetPathFile = dir;
               }
            }
         }

         File file = packetPathFile;
         Intrinsics.checkNotNull(file);
         return file;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Candidate app data directories, de-duplicated by absolute path and cached in NetUtils.tempFiles.
   public final List<File> getDataDirs(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      NetUtils netUtils = NetUtils.INSTANCE;
      Intrinsics.checkNotNullParameter(context, "context");
      ArrayList<File> dirs;
      // The list lives in NetUtils, so its contents are shared with any other reader of that
      // field. The class lock keeps two callers from filling it twice.
      synchronized (RuntimePaths.class) {
      dirs = NetUtils.tempFiles;
      // The list is rebuilt only when the cached list is missing or empty; a non-empty list is
      // returned as is.
      if (dirs == null || dirs.isEmpty()) {
         // Builds seven candidates in a fixed order: the per-user no_backup and package
         // directories built from the current user serial, the system no-backup dir, the user 0
         // and /data/data forms, and finally the files dir.
         File file1 = new File("/data/user/" + netUtils.currentUserSerialNumber(context) + "/" + context.getPackageName() + "/no_backup");
         File file2 = new File("/data/user/" + netUtils.currentUserSerialNumber(context) + "/" + context.getPackageName());
         File file3 = context.getNoBackupFilesDir();
         File file4 = new File("/data/user/0/" + context.getPackageName() + "/no_backup");
         File file5 = new File(Intrinsics.stringPlus("/data/user/0/", context.getPackageName()));
         File file6 = new File("/data/data/" + context.getPackageName() + "/no_backup");
         File file7 = context.getFilesDir();
         new DirectoryScanner(context);
         File[] fileArray = new File[7];
         fileArray[0] = file1;
         fileArray[1] = file2;
         Intrinsics.checkNotNullExpressionValue(file3, "file3");
         fileArray[2] = file3;
         fileArray[3] = file4;
         fileArray[4] = file5;
         fileArray[5] = file6;
         Intrinsics.checkNotNullExpressionValue(file7, "file7");
         fileArray[6] = file7;
         Iterable<File> files = CollectionsKt.listOf(fileArray);
         // Keeps the first File for each absolute path, so order is preserved and duplicates are
         // dropped. For example, when the serial is 0, the first two entries equal the fourth and
         // fifth, leaving at most five.
         HashSet<String> seenPaths = new HashSet<>();
         ArrayList<File> distinctFiles = new ArrayList<>();

         for (File file : files) {
            if (seenPaths.add(file.getAbsolutePath())) {
               distinctFiles.add(file);
            }
         }

         // Appends to the NetUtils list and returns that same list, not a copy.
         dirs = NetUtils.tempFiles;
         dirs.addAll(distinctFiles);
      }
      }

      return dirs;
   }

   public final File getProtectPath(Context context) throws IOException {
      Intrinsics.checkNotNullParameter(context, "context");
      // Uses the same lazy creation as the other path getters, but declares IOException instead of
      // hiding it.
      if (protectPathFile == null) {
         synchronized (RuntimePaths.class) {
            if (protectPathFile == null) {
               File dir = new File(NetUtils.INSTANCE.getPrivateDir(context), "protect_path");
               File parent = dir.getParentFile();
               if (!(parent != null && parent.exists())) {
                  File parentToCheck = dir.getParentFile();
                  if (parentToCheck != null && !parentToCheck.exists()) {
                     File parentToCreate = dir.getParentFile();
                     if (!(parentToCreate != null && parentToCreate.mkdirs())) {
                        throw new IOException("Can't crate file in " + dir.getAbsolutePath());
                     }
                  }
               }
               protectPathFile = dir;
            }
         }
      }

      File file = protectPathFile;
      Intrinsics.checkNotNull(file);
      return file;
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original Throwable is thrown unchanged. The
      // RuntimeException return type only lets callers write throw sneakyThrow(...).
      throw (T) thrown;
   }

   // Random local ports for the SOCKS5, DNS and US SOCKS5 listeners.
   static {
      Random.Default random = Random.Default;
      // nextInt(700) yields 0..699, so this port falls in 1300..1999, and the DNS port below falls
      // in 5300..5999.
      int port = random.nextInt(700) + 1300;
      localSocketAddress = new InetSocketAddress("127.0.0.1", port);
      port = random.nextInt(700) + 5300;
      domainSocketAddress = new InetSocketAddress("127.0.0.1", port);
      // The US range 1893..2592 overlaps the SOCKS5 range at 1893..1999, so a draw equal to the
      // SOCKS5 port is retried. For example, with SOCKS5 on 1950, a draw of 57 gives 1950 and
      // loops again. The DNS range cannot meet either of the other two.
      do {
         port = random.nextInt(700) + 1893;
      } while (port == localSocketAddress.getPort());
      usaSocketAddress = new InetSocketAddress("127.0.0.1", port);
      String localHost = localSocketAddress.getHostString();
      Intrinsics.checkNotNullExpressionValue(localHost, "localSocket.hostString");
      int localPort = localSocketAddress.getPort();
      String domainHost = domainSocketAddress.getHostString();
      Intrinsics.checkNotNullExpressionValue(domainHost, "domainSocket.hostString");
      int domainPort = domainSocketAddress.getPort();
      String usaHost = usaSocketAddress.getHostString();
      Intrinsics.checkNotNullExpressionValue(usaHost, "usaSocket.hostString");
      int usaPort = usaSocketAddress.getPort();
      // The TUN, VPN and VPN DNS fields take fixed literal addresses, so only the three listener
      // entries vary from one process to the next.
      config = new ProxyConfig(localHost, localPort, domainHost, domainPort, "172.19.0.2", "172.19.0.1", "10.20.211.1", usaHost, usaPort);
   }
}
