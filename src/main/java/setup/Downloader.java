/*
 * Fetches a config archive and a world archive over HTTPS in an asynchronous scheduler task and
 * unpacks them under the server's working directory. Each successful download writes a marker file
 * so that later starts skip it. The constructor resolves the host once, and linkTo builds each URL
 * from it, throwing if resolution failed. Both archives are read fully into memory, written to a
 * zip file and then extracted by unZipIt, which shuts the server down on any extraction error.
 */
package setup;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.melsalia.mainClass;

import org.bukkit.Bukkit;

public class Downloader {

    /**
     * Null when the constructor could not resolve the host, which linkTo checks.
     */
    InetAddress server;

    public Downloader(){
        try {
            server = InetAddress.getByName("downloads.example");
        } catch (UnknownHostException e) {
            System.out.println("Server not reachable");
            e.printStackTrace();
            server = null;
        }
    }

    public void download(){
        // Runs off the main thread and needs mainClass.instance to be set, since it is passed as
        // the owning plugin.
        Bukkit.getScheduler().runTaskAsynchronously(mainClass.instance, () -> {
            System.out.println("Downloading of the map & default configs started...");
            System.out.println("You have to copy the configs from the \"configs\" folder in the plugins/Battlefield folder. Otherwise not configured configs will stay");
            try {
                File f = new File(System.getProperty("user.dir") + "/plugins/Battlefield/configs/configs_downloaded.txt");
                // Each download is skipped when its marker file exists. Both downloads share one
                // try, so an IOException from the configs also skips the world.
                if(!f.exists()) {
                    System.out.println("Downloading Configs");
                    getConfigs();
                }
                f = new File(System.getProperty("user.dir") + "/world_downloaded.txt");
                if(!f.exists()) {
                    System.out.println("Downloading Wolkenkratzer World");
                    getWorld();
                }
            } catch (IOException e) {
                System.out.println("Error while downloading Files");
                e.printStackTrace();
            }
            // Printed even after an error was caught.
            System.out.println("Downloading finished");
        });
    }

    private void getConfigs() throws IOException {
        String fileName = System.getProperty("user.dir") + "/plugins/Battlefield/configs.zip";
        URL link = linkTo("configs.zip");
        // The whole archive is buffered in memory before anything is written to disk.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new BufferedInputStream(link.openStream())) {
            byte[] buf = new byte[1024];
            int n = 0;
            while (-1!=(n=in.read(buf)))
            {
                out.write(buf, 0, n);
            }
        }
        out.close();
        byte[] response = out.toByteArray();

        // A relative path, resolved against the process's current directory.
        File f = new File("plugins/Battlefield/configs");
        if(!f.exists()){
            f.mkdirs();
        }

        FileOutputStream fos = new FileOutputStream(fileName);
        fos.write(response);
        fos.close();

        // The zip is deleted whether or not extraction succeeds, but the marker is written only if
        // unZipIt returns normally.
        try {
            unZipIt(fileName, f.getPath() + "/");
            writeHidden(new File(System.getProperty("user.dir") + "/plugins/Battlefield/configs/configs_downloaded.txt"));
        }finally{
            new File(fileName).delete();
        }
    }

    private void getWorld() throws IOException {
        // A relative name, so the archive lands in the current directory and is left there after
        // extraction.
        String fileName = "file.zip";
        URL link = linkTo("world.zip");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new BufferedInputStream(link.openStream())) {
            byte[] buf = new byte[1024];
            int n = 0;
            int count = 0;
            long start = System.currentTimeMillis();
            while (-1!=(n=in.read(buf)))
            {
                // count tallies reads of up to 1024 bytes each, so 10240 reads are reported as 10
                // MB. The rate is 10 divided by the elapsed seconds, so 4000 ms gives 2.5 MB/s,
                // and %.5s trims it to five characters.
                if(++count == 10240){
                    System.out.println("Downloaded 10MB @" + String.format("%.5s", 10.0 / ((System.currentTimeMillis() - start) / 1000.0)) + "MB/s");
                    start = System.currentTimeMillis();
                    count = 0;
                }
                out.write(buf, 0, n);
            }
        }
        out.close();
        byte[] response = out.toByteArray();

        FileOutputStream fos = new FileOutputStream(fileName);
        fos.write(response);
        fos.close();

        unZipIt(fileName, "Wolkenkratzer/");
        writeHidden(new File(System.getProperty("user.dir") + "/world_downloaded.txt"));
    }

    private URL linkTo(String file) throws IOException {
        // Turns a failed host lookup into an IOException, which the caller reports as a download
        // error.
        if(server == null){
            throw new UnknownHostException("downloads.example");
        }
        return new URL("https://" + server.getHostName() + "/battlefield/" + file);
    }

    /**
     * Writes good into the marker only if it is missing, then runs attrib +h on it and waits for
     * it to finish. Failures of either step are printed and not rethrown.
     */
    private void writeHidden(File f) throws IOException {
        if(!f.exists()) {
            f.getParentFile().mkdirs();
            try (BufferedWriter w = new BufferedWriter(new FileWriter(f))) {
                w.write("good");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        try {
            Process p = Runtime.getRuntime().exec(new String[] {"attrib", "+h", f.getPath()});
            p.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void unZipIt(String zipFile, String outputFolder) throws IOException {

        new File(outputFolder).mkdirs();
        try(FileInputStream fin = new FileInputStream(zipFile);
            ZipInputStream zin = new ZipInputStream(fin)){
            ZipEntry ze = null;

            while ((ze = zin.getNextEntry()) != null) {
                // Skip entries that would escape the output folder
                if(ze.getName().contains("..")){
                    zin.closeEntry();
                    continue;
                }
                if(ze.isDirectory()){
                    // Directory entries only create folders, and nothing is written for them.
                    dirChecker(outputFolder + ze.getName());
                } else {
                    FileOutputStream fout = null;
                    try {
                        // If opening fails, dirChecker creates directories for the entry path and
                        // the open is tried once more. A second failure goes to the outer catch.
                        fout = new FileOutputStream(System.getProperty("user.dir") + "/" + outputFolder + ze.getName());
                    } catch (IOException e) {
                        dirChecker(outputFolder + ze.getName());
                        fout = new FileOutputStream(System.getProperty("user.dir") + "/" + outputFolder + ze.getName());
                    }

                    try {
                        // Copies the entry one byte at a time. Here read returns -1 at the end of
                        // the current entry, not the end of the archive.
                        for (int c = zin.read(); c != -1; c = zin.read()) {
                            fout.write(c);
                        }
                    } finally {
                        fout.close();
                    }

                    System.out.println("Unpacked " + ze.getName());

                    zin.closeEntry();
                }
            }
        }catch(Exception e){
            // Any failure prints the trace, asks the server to shut down, and rethrows to the
            // caller.
            e.printStackTrace();
            Bukkit.getServer().shutdown();
            throw e;
        }
    }

    private void dirChecker(String dir) {
        // Creates the directory for dir under the working directory. If that path is an existing
        // file, its parent is created instead.
        File f = new File(System.getProperty("user.dir") + "/" +dir);
        System.out.println(f.getPath());
        if (f.isFile()) {
            f = f.getParentFile();
        }
        f.mkdirs();
    }
}
