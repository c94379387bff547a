// Build step, run by the pom (antrun, generate-sources) with
//   java -cp <databinding-compiler-common and its deps> AndroidResources.java
//        <app package> <aapt> <framework-res.apk> <AndroidManifest.xml> <res dir> <target dir> <AAR files, path-separated>
// It does what the Android Gradle plugin would do before javac:
//   1. unzips each AAR's classes.jar, libs/, res/, AndroidManifest.xml and R.txt into target/aar/<name>/;
//   2. data binding: writes a copy of res/ with the <layout> wrappers stripped (target/res) and the layout info files;
//   3. compiles target/res plus the AARs' res with aapt into target/resources.ap_, generating R for the app
//      and for every AAR that has resources (--extra-packages);
//   4. generates the *Binding classes, and the @BindingBuildInfo class that makes the annotation processor run.
// Generated Java goes to target/generated-sources/android.
import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.DataBindingBuilder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;
import android.databinding.tool.util.RelativizableFile;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.xml.parsers.DocumentBuilderFactory;

public class AndroidResources {
    public static void main(String[] args) throws Exception {
        String pkg = args[0], aapt = args[1];
        File frameworkRes = new File(args[2]), manifest = new File(args[3]), res = new File(args[4]);
        File target = new File(args[5]);
        File aarDir = new File(target, "aar"), processedRes = new File(target, "res");
        File gen = new File(target, "generated-sources/android"), db = new File(target, "databinding");
        // Outputs of earlier runs are removed first, so files from a deleted resource or a dropped
        // AAR cannot survive into this build. delete does nothing for a directory that is absent.
        for (File dir : new File[] {aarDir, processedRes, gen, db}) delete(dir.toPath());

        // 1. AARs
        List<File> aarRes = new ArrayList<>();
        Set<String> aarPackages = new LinkedHashSet<>();
        // With no seventh argument there are no AARs. Empty entries, such as one left by a
        // trailing path separator, are skipped.
        for (String aar : args.length > 6 ? args[6].split(File.pathSeparator) : new String[0]) {
            if (aar.isEmpty()) continue;
            // The directory is named after the file name without ".aar". Two AARs with the same
            // file name would unzip into one directory.
            File dir = new File(aarDir, new File(aar).getName().replaceFirst("\\.aar$", ""));
            unzipAar(new File(aar), dir);
            if (new File(dir, "res").isDirectory()) aarRes.add(new File(dir, "res"));
            File rTxt = new File(dir, "R.txt");
            // Only an AAR with a non-empty R.txt gets an R class. length() is 0 when R.txt is
            // missing, so such AARs are skipped here.
            if (rTxt.length() > 0) {
                String p = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new File(dir, "AndroidManifest.xml")).getDocumentElement().getAttribute("package");
                // The app's own package is left out, because aapt already writes its R from the
                // manifest. The set drops duplicate packages and keeps first-seen order.
                if (!p.equals(pkg)) aarPackages.add(p);
            }
        }

        // 2. strip <layout> wrappers into a copy of res/, write layout info files
        DataBindingBuilder.GradleFileWriter writer = new DataBindingBuilder.GradleFileWriter(gen.getAbsolutePath());
        LayoutXmlProcessor processor = new LayoutXmlProcessor(pkg, writer, f -> f, true);
        List<Path> resFiles;
        try (Stream<Path> s = Files.walk(res.toPath())) {
            // Sorted, so files are processed in the same order on every run.
            resFiles = s.filter(Files::isRegularFile).sorted().toList();
        }
        for (Path file : resFiles) {
            Path out = processedRes.toPath().resolve(res.toPath().relativize(file));
            Files.createDirectories(out.getParent());
            // This matches every directory whose name begins with "layout", qualified ones
            // included.
            boolean layout = file.getParent().getFileName().toString().startsWith("layout");
            // A non-layout file, or a layout that processSingleFile returns false for, is copied
            // unchanged.
            if (!layout || !processor.processSingleFile(
                    RelativizableFile.Companion.fromAbsoluteFile(file.toFile(), null), out.toFile(), false, true)) {
                Files.copy(file, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        File layoutInfo = new File(db, "layout-info");
        // This must run after every layout has been processed. Step 4 reads these files from
        // layoutInfo.
        processor.writeLayoutInfoFiles(layoutInfo);

        // 3. aapt: resources.ap_ and R
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.getPath(), "-I", frameworkRes.getPath(), "-S", processedRes.getPath()));
        // Each AAR's res directory becomes one more -S after the app's processed res.
        for (File r : aarRes) cmd.addAll(List.of("-S", r.getPath()));
        // The packages are joined with ':'. The flag is left off when no AAR needs an R class.
        if (!aarPackages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", aarPackages)));
        cmd.addAll(List.of("-J", gen.getPath(), "-F", new File(target, "resources.ap_").getPath()));
        // aapt writes the R sources under -J, so the directory must exist first.
        gen.mkdirs();
        // inheritIO puts aapt's output in the build log. A non-zero exit stops the build and
        // prints the full command.
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed (exit " + rc + "): " + String.join(" ", cmd));

        // 4. *Binding classes, and the class that tells the annotation processor to run
        new File(db, "log").mkdirs();
        new BaseDataBinder(new LayoutInfoInput(new LayoutInfoInput.Args(List.of(), List.of(), layoutInfo, List.of(),
                new File(db, "class-log"), new File(db, "log"), pkg, false, null, true, false, true)), null)
                .generateAll(writer);
        // This is written after generateAll. The annotation processor runs only when this
        // annotated class is present.
        writer.writeToFile("android.databinding.layouts.DataBindingInfo",
                "package android.databinding.layouts;\n\n"
                        + "@androidx.databinding.BindingBuildInfo\n"
                        + "public class DataBindingInfo {}\n");
    }

    static void unzipAar(File aar, File dir) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                boolean wanted = n.equals("classes.jar") || n.equals("AndroidManifest.xml") || n.equals("R.txt")
                        || (n.startsWith("libs/") && n.endsWith(".jar")) || n.startsWith("res/");
                if (!wanted || e.isDirectory()) continue;
                Path out = dir.toPath().resolve(n).normalize();
                if (!out.startsWith(dir.toPath())) throw new IOException("bad entry " + n + " in " + aar);
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void delete(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(q);
        }
    }
}
