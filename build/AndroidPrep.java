/*
 * Build step run by Maven (exec-maven-plugin, generate-sources) with the JDK's single-file launcher.
 * Maven puts no AAR on a class path, so this unzips every AAR that dependency:build-classpath listed
 * in target/aars.txt (test-only ones from target/test-aars.txt), copies classes.jar and libs/*.jar
 * into target/classes (target/test-classes), runs Debian's aapt over src/main/res and the AARs' res
 * to make target/resources.ap_ and the app's R, then writes each library package's R from its own
 * R.txt with the ids of the merged target/R.txt. androidx.cardview.R is the project's own and is
 * never generated.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Order matters: AARs are unzipped before aapt runs, since aapt needs their res folders, and aapt
 * must finish before library R classes are written from the R.txt it produces.
 */
public class AndroidPrep {

    static final Path TARGET = Paths.get("target");
    static final Path GEN = TARGET.resolve("generated-sources/r");
    static final String APP_PACKAGE = "isro.bhuvan.pb.app";
    /**
     * Packages writeR never writes: aapt's -J output already holds R for the app package and,
     * through --extra-packages, for the md5simply package, and writeR would overwrite that file
     * with one holding only a library's own symbols.
     */
    static final Set<String> OWN_R = Set.of(APP_PACKAGE, "com.kosalgeek.android.md5simply", "androidx.cardview");

    public static void main(String[] args) throws Exception {
        // Path to the platform's framework resources, given to aapt as -I; main fails at once
        // without it.
        String frameworkRes = args[0];
        List<String> runtime = readList(TARGET.resolve("aars.txt"));
        List<String> test = readList(TARGET.resolve("test-aars.txt"));
        // An AAR on both lists is treated only as runtime, so its classes land only in
        // target/classes.
        test.removeAll(runtime);

        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> libraries = new LinkedHashMap<>();
        for (String aar : runtime) {
            Path dir = unzip(Paths.get(aar));
            copyClasses(dir, TARGET.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            // Keyed by the manifest package, so if two AARs declare one package the later R.txt
            // wins; LinkedHashMap keeps the classpath order.
            if (Files.exists(dir.resolve("R.txt"))) libraries.put(packageOf(dir), dir.resolve("R.txt"));
        }
        for (String aar : test) copyClasses(unzip(Paths.get(aar)), TARGET.resolve("test-classes"));

        Files.createDirectories(GEN);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-I", frameworkRes,
                "-J", GEN.toString(), "-F", TARGET.resolve("resources.ap_").toString(),
                "--output-text-symbols", TARGET.toString(),
                "--extra-packages", "com.kosalgeek.android.md5simply", "-S", "src/main/res"));
        if (Files.isDirectory(Paths.get("src/main/assets"))) cmd.addAll(List.of("-A", "src/main/assets"));
        for (Path res : resDirs) cmd.addAll(List.of("-S", res.toString()));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A failed aapt stops the build here, before target/R.txt, which may be missing or stale,
        // is read.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> merged = new HashMap<>();
        for (String line : Files.readAllLines(TARGET.resolve("R.txt"))) {
            // A limit of 4 keeps list values whole: "int[] styleable Foo { 0x7f010001, 0x7f010002
            // }" gives key "styleable Foo" and value "{ 0x7f010001, 0x7f010002 }".
            String[] p = line.split(" ", 4);
            merged.put(p[1] + " " + p[2], p[3]);
        }
        for (Map.Entry<String, Path> lib : libraries.entrySet()) {
            if (!OWN_R.contains(lib.getKey())) writeR(lib.getKey(), lib.getValue(), merged);
        }
    }

    static List<String> readList(Path file) throws IOException {
        List<String> list = new ArrayList<>();
        if (!Files.exists(file)) return list;
        // The list is one line joined by the path separator, ':' on Unix; blank pieces are
        // dropped, so an empty file yields an empty list.
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!s.isEmpty()) list.add(s);
        }
        return list;
    }

    static Path unzip(Path aar) throws IOException {
        Path dir = TARGET.resolve("aars").resolve(aar.getFileName().toString().replace(".aar", ""));
        // An AAR is extracted once per file name; a later build reuses the directory as it is.
        if (Files.exists(dir)) return dir;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(aar))) {
            extract(in, dir, false);
        }
        return dir;
    }

    static void copyClasses(Path aarDir, Path out) throws IOException {
        List<Path> jars = new ArrayList<>();
        jars.add(aarDir.resolve("classes.jar"));
        if (Files.isDirectory(aarDir.resolve("libs"))) {
            try (DirectoryStream<Path> libs = Files.newDirectoryStream(aarDir.resolve("libs"), "*.jar")) {
                libs.forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            if (!Files.exists(jar)) continue;
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                // META-INF is skipped so jar manifests and signature files never reach the class
                // directory; a class found in two jars keeps the copy from the last one.
                extract(in, out, true);
            }
        }
    }

    static void extract(ZipInputStream in, Path dir, boolean skipMeta) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            if (e.isDirectory() || (skipMeta && e.getName().startsWith("META-INF/"))) continue;
            Path f = dir.resolve(e.getName()).normalize();
            // Entries whose normalized path leaves dir, such as "../x", are skipped.
            if (!f.startsWith(dir)) continue;
            Files.createDirectories(f.getParent());
            Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static String packageOf(Path aarDir) throws IOException {
        String manifest = Files.readString(aarDir.resolve("AndroidManifest.xml"));
        // 9 is the length of package="; for package="androidx.core" the substring runs up to the
        // closing quote and gives androidx.core.
        int i = manifest.indexOf("package=\"") + 9;
        return manifest.substring(i, manifest.indexOf('"', i));
    }

    /**
     * Types and names come from the library's own R.txt, values from the merged table, so ids
     * match resources.ap_: "int attr foo 0x7f010000" with merged "attr foo" = "0x7f040123" gives
     * attr.foo = 0x7f040123. Symbols the merge lacks are left out.
     */
    static void writeR(String pkg, Path rTxt, Map<String, String> merged) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            String value = merged.get(p[1] + " " + p[2]);
            if (value == null) continue;
            types.computeIfAbsent(p[1], t -> new StringBuilder())
                    .append("        public static ").append(p[0]).append(' ').append(p[2])
                    .append(" = ").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, fields) -> src.append("    public static final class ").append(type)
                .append(" {\n").append(fields).append("    }\n"));
        src.append("}\n");
        Path file = GEN.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src);
    }
}
