// Build step (run by maven-antrun at generate-sources): unpacks every AAR that
// maven-dependency-plugin listed in target/aars.txt, puts its classes into
// target/classes, links src/main/res with the libraries' res/ through Debian's
// aapt into target/badram.ap_, and writes ir.brasario.badram.R plus each
// library's R from aapt's ids. The old support-library AARs are rewritten to
// androidx with Jetifier first.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Every path here is relative, so the tool must run with the project root as its working
 * directory, and everything it writes lands under target.
 */
public class PrepareAars {
    static final Path TARGET = Paths.get("target");
    static final Path GEN = TARGET.resolve("generated-sources/aapt");
    static final Path CLASSES = TARGET.resolve("classes");

    /**
     * args[0] is the framework resource package handed to aapt with -I. The steps run in a fixed
     * order: every AAR is unpacked and its res folder added to the aapt command, then aapt runs
     * once over all of them, and only then are the library R classes written, because they need
     * the target/R.txt that aapt produces.
     */
    public static void main(String[] args) throws Exception {
        String frameworkRes = args[0];
        List<String> aars = new ArrayList<>();
        // aars.txt holds one line joined by the platform path separator (":" on Unix). Blank
        // pieces are dropped, so an empty file gives no AARs and aapt links only the app's own
        // res.
        for (String p : Files.readString(TARGET.resolve("aars.txt")).trim().split(File.pathSeparator))
            if (!p.isBlank()) aars.add(p.trim());
        Files.createDirectories(CLASSES);
        Files.createDirectories(TARGET.resolve("aapt-gen"));
        // -m with -J makes aapt write R.java under its package path, and --output-text-symbols
        // puts R.txt in target for the id table below. aapt gives priority to the first -S folder,
        // so listing src/main/res first lets the app's resources win over the libraries' resources
        // appended later.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", frameworkRes, "-J", TARGET.resolve("aapt-gen").toString(),
                "--output-text-symbols", TARGET.toString(), "-F", TARGET.resolve("badram.ap_").toString(),
                "-S", "src/main/res"));
        if (Files.isDirectory(Paths.get("src/main/assets"))) cmd.addAll(List.of("-A", "src/main/assets"));
        Map<String, Path> libraryRTxt = new LinkedHashMap<>();
        for (String aar : aars) {
            Path file = Paths.get(aar);
            // For example, ".../foo-1.2.aar" gives "foo-1.2". That name keys both the unpack
            // folder and the jetified copy.
            String name = file.getFileName().toString().replaceFirst("\\.aar$", "");
            if (aar.contains("/com/afollestad/") || aar.contains("/me/zhanghai/")) file = jetify(file, name);
            Path dir = TARGET.resolve("aar").resolve(name);
            // An existing folder counts as already unpacked, so unzipping and the id rewrite are
            // skipped; deleting target/aar/<name> forces them again. The -S and R.txt steps below
            // still run on every build, because cmd is rebuilt each time.
            if (!Files.isDirectory(dir)) {
                unzip(file, dir);
                if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), CLASSES);
                if (Files.isDirectory(dir.resolve("libs")))
                    try (DirectoryStream<Path> jars = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                        for (Path jar : jars) unzip(jar, CLASSES);
                    }
                rewriteValueIds(dir.resolve("res"));
            }
            if (Files.isDirectory(dir.resolve("res"))) cmd.addAll(List.of("-S", dir.resolve("res").toString()));
            Path manifest = dir.resolve("AndroidManifest.xml");
            // A library gets its own R only if it ships both R.txt and a manifest with a package
            // attribute. putIfAbsent keeps the first AAR's R.txt when two AARs declare the same
            // package.
            if (Files.exists(dir.resolve("R.txt")) && Files.exists(manifest)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) libraryRTxt.putIfAbsent(m.group(1), dir.resolve("R.txt"));
            }
        }
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A failing aapt stops the build before any R file is copied or written.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // aapt's R goes to a path other than the committed R.java's, which the compiler excludes
        Path appR = GEN.resolve("app/R.java");
        Files.createDirectories(appR.getParent());
        Files.copy(TARGET.resolve("aapt-gen/ir/brasario/badram/R.java"), appR, StandardCopyOption.REPLACE_EXISTING);
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(TARGET.resolve("R.txt"))) {
            // An R.txt line such as "int string app_name 0x7f0e001b" splits into type, class, name
            // and value, giving the key "string app_name". The limit of 4 keeps a styleable value
            // like "{ 0x1, 0x2 }" whole in f[3].
            String[] f = line.split(" ", 4);
            ids.put(f[1] + " " + f[2], f[3]);
        }
        // Each library's R takes its values from the app's R.txt, because aapt assigned the real
        // ids when linking everything together. Only the names come from the library's own R.txt.
        for (Map.Entry<String, Path> lib : libraryRTxt.entrySet()) writeLibraryR(lib.getKey(), lib.getValue(), ids);
    }

    static Path jetify(Path aar, String name) {
        Path out = TARGET.resolve("jetified").resolve(name + ".aar");
        if (Files.exists(out)) return out;
        try {
            // jetify declares no checked exception, so the IOException is rethrown unchecked; main
            // still stops on it.
            Files.createDirectories(out.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Processor processor = Processor.Companion.createProcessor(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, "latestReleased", null);
        // The output AAR is written to target/jetified, and the cached copy there is reused on
        // later runs.
        processor.transform(Set.of(new FileMapping(aar.toFile(), out.toFile())), false);
        return out;
    }

    static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // An entry whose normalized path leaves the target folder (for example "../x") is
                // skipped. META-INF entries are skipped as well, so the merged jars' manifests and
                // signatures do not collide in target/classes.
                Path to = into.resolve(e.getName()).normalize();
                if (!to.startsWith(into) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) Files.createDirectories(to);
                else {
                    // A file entry can arrive without a separate entry for its folder, so the
                    // parent folders are created first.
                    Files.createDirectories(to.getParent());
                    // ZipInputStream reports end of stream at the end of the current entry, so the
                    // copy takes only this entry's bytes.
                    Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    // aapt 1 rejects <id name=…/> in values XML
    static void rewriteValueIds(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "values*")) {
            for (Path dir : dirs)
                try (DirectoryStream<Path> xmls = Files.newDirectoryStream(dir, "*.xml")) {
                    for (Path xml : xmls) {
                        String text = Files.readString(xml);
                        // For example, <id name="foo"/> becomes <item type="id" name="foo"/>. A
                        // file is rewritten only when something changed.
                        String fixed = text.replaceAll("<id\\s+name=", "<item type=\"id\" name=");
                        if (!fixed.equals(text)) Files.writeString(xml, fixed);
                    }
                }
        }
    }

    /**
     * For example, "int string app_name 0x7f0e001b" becomes "public static int app_name =
     * 0x7f0e001b;" inside class string. Names that the app's R.txt lacks are dropped. TreeMap
     * sorts the nested classes by type, while the fields keep the library's R.txt order. An
     * "int[]" line yields an array whose braces value is a valid initializer.
     */
    static void writeLibraryR(String pkg, Path rTxt, Map<String, String> ids) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            String value = ids.get(f[1] + " " + f[2]);
            if (value == null) continue;
            types.computeIfAbsent(f[1], t -> new StringBuilder())
                    .append("    public static ").append(f[0]).append(' ').append(f[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        // Library R files go under generated-sources/aapt/lib/<package path>, apart from the app's
        // R under app/.
        Path out = GEN.resolve("lib").resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src.append("}\n"));
    }
}
