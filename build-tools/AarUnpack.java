/*
 * Prepares the build inputs for an Android app: each main AAR is unpacked once, its classes.jar
 * and libs jars are extracted into target/classes, and its resources and package are collected for
 * a single aapt call. Test-only AARs give only jars, into a folder of their own. The app's Java
 * sources, minus the listed paths, are copied fresh each run. aapt then writes R sources and a
 * resource package, and if aapt fails, the whole run fails.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper (run by exec-maven-plugin at generate-sources): unpacks the AARs that Maven resolved
 * (lists written by dependency:build-classpath), puts their classes on the class path, copies the
 * app's sources that are not left out (build-tools/left-out.txt) to target/main-src, and runs aapt.
 */
public class AarUnpack {
    public static void main(String[] args) throws Exception {
        // args[0] is the project folder and args[1] the build output folder, and both are
        // required.
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        Set<String> main = list(target.resolve("aars-main.txt"));
        Set<String> test = list(target.resolve("aars-test.txt"));
        // An AAR on both lists is treated as main only, so its jars are not extracted twice.
        test.removeAll(main);
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-aar-classes"));
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // The app's own package always goes into --extra-packages, and the TreeSet sorts the names
        // and drops repeats.
        packages.add("cn.beldarix.baseframe");
        for (String aar : main) {
            Path dir = unzip(Paths.get(aar), target.resolve("aars"));
            copyJars(dir, classes);
            Path res = dir.resolve("res");
            // A res folder is passed to aapt only if it has at least one entry.
            if (Files.isDirectory(res)) try (java.util.stream.Stream<Path> s = Files.list(res)) {
                if (s.findAny().isPresent()) resDirs.add(res.toString());
            }
            Path rtxt = dir.resolve("R.txt");
            // A package is added only when R.txt is non-empty, and manifestPackage throws if the
            // manifest has no package.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) packages.add(manifestPackage(dir));
        }
        for (String aar : test) copyJars(unzip(Paths.get(aar), target.resolve("aars")), testClasses);
        copySources(base.resolve("src/main/java"), target.resolve("main-src"), leftOut(base.resolve("build-tools/left-out.txt")));

        Path r = Files.createDirectories(target.resolve("generated-sources/r"));
        Files.createDirectories(target.resolve("generated-resources"));
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        for (String res : resDirs) { cmd.add("-S"); cmd.add(res); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(Arrays.asList("-J", r.toString(), "-F", target.resolve("generated-resources/resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's output in this console, and a non-zero exit code becomes an
        // exception.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static Set<String> list(Path file) throws IOException {
        Set<String> out = new LinkedHashSet<>();
        if (!Files.exists(file)) return out;
        // Splits on the platform path separator (':' on Unix, ';' on Windows) and drops empty
        // pieces; the LinkedHashSet keeps first-seen order. A missing file gives an empty set.
        for (String s : new String(Files.readAllBytes(file)).trim().split(File.pathSeparator)) if (!s.isEmpty()) out.add(s);
        return out;
    }

    /**
     * Takes one path per line, relative to src/main/java and matched exactly; blank lines and '#'
     * lines are skipped.
     */
    static Set<String> leftOut(Path file) throws IOException {
        Set<String> out = new HashSet<>();
        if (!Files.exists(file)) return out;
        for (String s : Files.readAllLines(file)) {
            s = s.trim();
            if (!s.isEmpty() && !s.startsWith("#")) out.add(s);
        }
        return out;
    }

    static void copySources(Path from, Path to, Set<String> leftOut) throws IOException {
        // Old output is deleted so removed sources do not linger; reverse order deletes children
        // before their folders.
        if (Files.exists(to)) try (java.util.stream.Stream<Path> s = Files.walk(to)) {
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        try (java.util.stream.Stream<Path> s = Files.walk(from)) {
            for (Path f : (Iterable<Path>) s::iterator) {
                if (!Files.isRegularFile(f)) continue;
                // Separators are unified so an entry like a/B.java matches on Windows too.
                String rel = from.relativize(f).toString().replace('\\', '/');
                if (leftOut.contains(rel)) continue;
                Path dest = to.resolve(rel);
                Files.createDirectories(dest.getParent());
                Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static Path unzip(Path aar, Path into) throws IOException {
        // The folder name is the AAR's third ancestor plus its file name, so
        // .../x/lib/1.0/lib-1.0.aar becomes x.lib-1.0.aar.
        Path dir = into.resolve(aar.getParent().getParent().getParent().getFileName() + "." + aar.getFileName());
        // The .done marker is written only after a full extract, so an interrupted unpack is
        // redone on the next run.
        if (Files.exists(dir.resolve(".done"))) return dir;
        extract(aar, dir);
        Files.createFile(dir.resolve(".done"));
        return dir;
    }

    static void copyJars(Path dir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
            for (Path j : ds) jars.add(j);
        }
        // All jars share one folder, so a later jar's entry replaces an earlier one with the same
        // name.
        for (Path j : jars) extract(j, classes);
    }

    static void extract(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves the folder, such as ../x, are skipped.
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                if (e.getName().startsWith("META-INF/") && e.getName().endsWith(".kotlin_module")) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path dir) throws IOException {
        String xml = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")));
        // The first package="..." in the manifest text wins.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
        if (!m.find()) throw new IllegalStateException("no package in " + dir);
        return m.group(1);
    }
}
