/*
 * Turns AAR archives into inputs the Java build can compile against, through two commands meant to
 * run in order. unpack spreads each archive's jars into one classes directory, and its resources,
 * R.txt and manifest into a folder per archive; aapt then reads those folders back. The aapt
 * command lists the framework's attribute names, gathers macro definitions from every library,
 * writes rewritten copies of each library's XML through sanitize, and runs the aapt binary once
 * over the app and those copies. Last, it turns each library's R.txt into an R class whose values
 * come from the app's R.txt, and records in MISSING every symbol that found no id.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import java.util.regex.*;
import java.net.*;

/**
 * Build glue that Maven lacks for Android (run with `java tools/AndroidBuild.java <cmd> ...`).
 *
 *  unpack AAR_DIR OUT_DIR CLASSES_DIR
 *      For every *.aar in AAR_DIR: merge the contents of classes.jar and libs/*.jar into
 *      CLASSES_DIR, and copy res/, R.txt and AndroidManifest.xml to OUT_DIR/<aar-name>/.
 *
 *  aapt MANIFEST APP_RES AARS_DIR GEN_DIR WORK_DIR ANDROID_ALL_JAR [EXTRA_PACKAGES]
 *      Copies the AARs' res/ to WORK_DIR/libres/ with the changes that Debian's aapt (v1, API 29
 *      framework) needs, runs aapt to write the app's R.java to GEN_DIR and WORK_DIR/resources.ap_,
 *      then writes one R.java per library package from that library's R.txt, with the ids from the
 *      app's final R.txt (framework attrs newer than API 29 get their ids from android-all's android.R).
 *      EXTRA_PACKAGES (a:b:c) get the app's R too (aapt's --extra-packages); unnamed also gets R2.
 */
public class AndroidBuild {
    public static void main(String[] args) throws Exception {
        // Arguments are read by position with no count check, so a short command line ends in
        // ArrayIndexOutOfBoundsException; only aapt's eighth argument may be left off, and its
        // empty default means no --extra-packages.
        switch (args[0]) {
            case "unpack" -> unpack(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]));
            case "aapt" -> aapt(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]), Path.of(args[4]), Path.of(args[5]), Path.of(args[6]),
                args.length > 7 ? args[7] : "");
            default -> throw new IllegalArgumentException("unknown command " + args[0]);
        }
    }

    static void unpack(Path aarDir, Path outDir, Path classesDir) throws IOException {
        List<Path> aars;
        // Sorting fixes the merge order: with REPLACE_EXISTING, a class file present in two AARs
        // ends up as the copy from the name that sorts last.
        try (var s = Files.list(aarDir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList(); }
        Files.createDirectories(classesDir);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dest = outDir.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // These are archives inside the archive, so their entries are extracted rather
                    // than the jars copied; entries matching neither branch are not written
                    // anywhere.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { unzipInto(in, classesDir); }
                    } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                        Path t = dest.resolve(n).normalize();
                        // Normalizing first makes a name such as res/../../x resolve outside dest,
                        // and such an entry is skipped.
                        if (!t.startsWith(dest.normalize())) continue;
                        Files.createDirectories(t.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
        }
        System.out.println("[AndroidBuild] unpacked " + aars.size() + " AARs into " + classesDir);
    }

    static void unzipInto(InputStream jar, Path dir) throws IOException {
        ZipInputStream z = new ZipInputStream(jar);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            // Since && binds tighter than ||, this skips directories, the jar manifest, and only
            // those .SF and .RSA files that sit under META-INF/.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.startsWith("META-INF/") && (n.endsWith(".SF") || n.endsWith(".RSA"))) continue;
            Path t = dir.resolve(n).normalize();
            if (!t.startsWith(dir)) continue;
            Files.createDirectories(t.getParent());
            // ZipInputStream reports end of stream at the end of the current entry, so this copies
            // one entry, replacing a same-named file from an earlier jar.
            Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---------------------------------------------------------------- aapt

    static final String FRAMEWORK = System.getProperty("framework", "/usr/share/android-framework-res/framework-res.apk");
    static final int FRAMEWORK_API = Integer.getInteger("frameworkApi", 29);
    /**
     * Only a version qualifier at the end counts: "values-v31" gives 31, "drawable-night-v33"
     * gives 33, "values-night" gives no match.
     */
    static final Pattern QUALIFIER_V = Pattern.compile("-v(\\d+)$");
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>\\s*");
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * Only plain numbers and percentages match: 50%p and 0 become dimen items, while 12dp stays as
     * it is because d is outside the character class.
     */
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>");
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    /**
     * Matches a self-closing attr or one with children up to the first </attr>; the leading
     * whitespace belongs to the match, so a dropped attr takes its indentation along.
     */
    static final Pattern STYLEABLE_ATTR = Pattern.compile("\\s*<attr\\s[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
    static final Pattern ANDROID_ITEM = Pattern.compile("\\s*<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*>[^<]*</item>");
    /**
     * Requiring whitespace first means xmlns:android never matches, and removing a match leaves no
     * doubled space.
     */
    static final Pattern ANDROID_XML_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"");

    static void aapt(Path manifest, Path appRes, Path aarsDir, Path genDir, Path workDir, Path androidAll, String extraPackages) throws Exception {
        Set<String> fwAttrs = frameworkAttrs();
        List<Path> libs;
        try (var s = Files.list(aarsDir)) { libs = s.filter(Files::isDirectory).sorted().toList(); }

        // 1. macros (aapt2-only) are collected from all libraries and inlined
        Map<String, String> macros = new HashMap<>();
        // Only folders whose names start with values are scanned; a macro defined in two libraries
        // keeps the value from the library that sorts last.
        for (Path lib : libs) for (Path f : xmlFiles(lib.resolve("res"))) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }

        // 2. sanitized copies of every library's res/
        Path libRes = workDir.resolve("libres");
        // The plain Files.copy below throws FileAlreadyExistsException for a file left from an
        // earlier run, and files now dropped would otherwise stay behind.
        deleteTree(libRes);
        // The app's res comes first; aapt gives the first match among several -S folders
        // precedence, so app resources win over library ones, and earlier-sorted libraries over
        // later ones.
        List<String> resArgs = new ArrayList<>(List.of("-S", appRes.toString()));
        int dropped = 0;
        for (Path lib : libs) {
            Path res = lib.resolve("res");
            if (!Files.isDirectory(res)) continue;
            Path out = libRes.resolve(lib.getFileName());
            for (Path f : files(res)) {
                String dir = f.getParent().getFileName().toString();
                Matcher v = QUALIFIER_V.matcher(dir);
                // layouts newer than the framework are kept (Glance draws API 31+ widgets from layout-v31/-v33)
                if (v.find() && Integer.parseInt(v.group(1)) > FRAMEWORK_API && !dir.startsWith("layout-")) { dropped++; continue; }
                Path t = out.resolve(res.relativize(f).toString());
                Files.createDirectories(t.getParent());
                if (!f.toString().endsWith(".xml")) { Files.copy(f, t); continue; }
                // Values rules apply to any folder named values or values-something, such as
                // values-night.
                Files.writeString(t, sanitize(Files.readString(f), dir.startsWith("values"), fwAttrs, macros));
            }
            // out exists only if some file was copied, so a library whose every file was dropped
            // adds no -S folder.
            if (Files.isDirectory(out)) { resArgs.add("-S"); resArgs.add(out.toString()); }
        }

        // 3. aapt: app R.java, R.txt and resources.ap_
        Files.createDirectories(genDir);
        Path apk = workDir.resolve("resources.ap_");
        // -m puts R.java under GEN_DIR in its package's folders; --output-text-symbols writes the
        // R.txt that step 4 reads from WORK_DIR.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
            "-M", manifest.toString(), "-I", FRAMEWORK, "-J", genDir.toString(), "-F", apk.toString(),
            "--output-text-symbols", workDir.toString()));
        if (!extraPackages.isBlank()) { cmd.add("--extra-packages"); cmd.add(extraPackages); }
        cmd.addAll(resArgs);
        // Each folder adds two entries, "-S" and its path, so half the list is the folder count,
        // the app's res included.
        System.out.println("[AndroidBuild] aapt with " + (resArgs.size() / 2) + " res dirs (" + dropped + " files for API > " + FRAMEWORK_API + " left out)");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        Path unnamedR = genDir.resolve("unnamed/R.java");
        // Written only when aapt produced an R for unnamed; only the class name differs, so R2
        // holds the same ids as R.
        if (Files.isRegularFile(unnamedR))
            Files.writeString(genDir.resolve("unnamed/R2.java"), Files.readString(unnamedR).replace("public final class R {", "public final class R2 {"));

        // 4. one R class per library package, from its R.txt, with the final ids
        Symbols app = Symbols.read(workDir.resolve("R.txt"));
        Map<String, Symbols> byPackage = new TreeMap<>();
        for (Path lib : libs) {
            Path rtxt = lib.resolve("R.txt");
            if (!Files.isRegularFile(rtxt) || Files.size(rtxt) == 0) continue;
            String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
            // Libraries sharing a package merge into one Symbols, and the TreeMap writes packages
            // in name order.
            byPackage.computeIfAbsent(pkg, k -> new Symbols()).addAll(Symbols.read(rtxt));
        }
        String appPkg = manifestPackage(manifest);
        // A null parent stops the loader from falling back to this tool's classpath, so android.R
        // comes from the android-all jar alone.
        URLClassLoader fw = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null);
        int missing = 0;
        for (var e : byPackage.entrySet()) {
            // aapt already wrote the app package's R.java, which this would overwrite.
            if (e.getKey().equals(appPkg)) continue;
            missing += writeLibraryR(e.getKey(), e.getValue(), app, fw, genDir);
        }
        Files.write(workDir.resolve("missing-symbols.txt"), MISSING);
        System.out.println("[AndroidBuild] R classes for " + byPackage.size() + " library packages"
            + (missing > 0 ? " (" + missing + " symbols not in the app's table were set to 0)" : ""));
    }

    /**
     * Macro references are inlined first in every file; values files then get the macro, id, dimen
     * and styleable rewrites and lose unknown android: style items, while other files lose unknown
     * android: attributes and get forward id references.
     */
    static String sanitize(String xml, boolean values, Set<String> fwAttrs, Map<String, String> macros) {
        if (xml.contains("@macro/")) {                                            // aapt: no macros
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String val = macros.get(m.group(1));
                // Chains are followed up to ten links: with m_a defined as @macro/m_b and m_b as
                // 12dp, @macro/m_a becomes 12dp; substring(7) cuts "@macro/". A value still
                // starting with @macro/ after ten links is inserted as it stands.
                for (int i = 0; val != null && val.startsWith("@macro/") && i < 10; i++) val = macros.get(val.substring(7));
                if (val == null) throw new IllegalStateException("unknown macro " + m.group());
                // quoteReplacement keeps a $ or \ in the value from being read as a group
                // reference.
                m.appendReplacement(sb, Matcher.quoteReplacement(val));
            }
            m.appendTail(sb);
            xml = sb.toString();
        }
        if (values) {
            xml = MACRO.matcher(xml).replaceAll("");
            xml = ID_TAG.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
            xml = FRACTION_DIMEN.matcher(xml).replaceAll("<item name=\"$1\" type=\"dimen\">$2</item>");
            Matcher s = STYLEABLE.matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (s.find()) {
                // aapt: an attr may stand once per styleable (keep the one that has a format),
                // android: attrs take no format, and attrs newer than the framework are left out
                List<MatchResult> attrs = STYLEABLE_ATTR.matcher(s.group(2)).results().toList();
                Map<String, MatchResult> keep = new HashMap<>();
                for (MatchResult a : attrs) {
                    MatchResult k = keep.get(a.group(1));
                    // The first attr of a name is kept unless it lacks a format and a later one
                    // has it: <attr name="x"/> followed by <attr name="x" format="color"/> keeps
                    // the second. The key includes any android: prefix.
                    if (k == null || !k.group().contains("format=") && a.group().contains("format=")) keep.put(a.group(1), a);
                }
                StringBuilder body = new StringBuilder();
                int pos = 0;
                for (MatchResult a : attrs) {
                    // Text between matches, such as comments, is copied through; a dropped attr
                    // simply leaves no text.
                    body.append(s.group(2), pos, a.start());
                    pos = a.end();
                    String name = a.group(1);
                    // Identity comparison picks the one occurrence chosen above, so every other
                    // duplicate is dropped.
                    if (keep.get(name) != a) continue;
                    // The library's own attrs stay as written; an android: attr stays only if the
                    // framework lists it (substring(8) cuts "android:"), and then without its
                    // format.
                    if (!name.startsWith("android:")) body.append(a.group());
                    else if (fwAttrs.contains(name.substring(8))) body.append(a.group().replaceAll("\\s+format=\"[^\"]*\"", ""));
                }
                body.append(s.group(2).substring(pos));
                s.appendReplacement(sb, Matcher.quoteReplacement(s.group(1) + body + s.group(3)));
            }
            s.appendTail(sb);
            xml = sb.toString();
            // Applies to the whole file, so any item setting an android: attr the framework does
            // not list is removed.
            xml = replaceUnknown(ANDROID_ITEM, xml, fwAttrs);
        } else {
            xml = replaceUnknown(ANDROID_XML_ATTR, xml, fwAttrs);
            // Only double-quoted references change: "@id/title" becomes "@+id/title", declaring
            // the id where it is used.
            xml = xml.replace("\"@id/", "\"@+id/");                                  // aapt: forward id refs
        }
        return xml;
    }

    /**
     * Each match is removed unless group 1, the attribute name, is in fwAttrs; kept matches are
     * quoted so a $ in their text stays literal.
     */
    static String replaceUnknown(Pattern p, String xml, Set<String> fwAttrs) {
        Matcher m = p.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, fwAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        return sb.toString();
    }

    static Set<String> frameworkAttrs() throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        // Standard error is merged in and all output is read before waitFor, so aapt cannot stall
        // on a full pipe.
        Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+)").matcher(new String(p.getInputStream().readAllBytes()));
        while (m.find()) attrs.add(m.group(1));
        p.waitFor();
        // The exit code is not checked; output with too few spec lines, such as only an error
        // message, stops the build here instead.
        if (attrs.size() < 1000) throw new IllegalStateException("could not list the attrs of " + FRAMEWORK);
        return attrs;
    }

    static String manifestPackage(Path manifest) throws IOException {
        // The first package="..." in the file is taken, wherever it stands.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** An R.txt: "int type name value" and "int[] styleable Name { ids }" lines. */
    static class Symbols {
        final Map<String, String> ints = new LinkedHashMap<>();          // "type name" -> value
        final Map<String, List<String>> styleables = new LinkedHashMap<>(); // Name -> attrs by index

        static Symbols read(Path rtxt) throws IOException {
            Symbols s = new Symbols();
            Map<String, String[]> children = new HashMap<>();
            for (String line : Files.readAllLines(rtxt)) {
                // The limit of 4 keeps everything after the name in f[3], so an int[] line's ids
                // in braces are never parsed; only child lines give indices.
                String[] f = line.trim().split("\\s+", 4);
                if (f.length < 4) continue;
                if (f[0].equals("int[]")) s.styleables.put(f[2], new ArrayList<>());
                else if (f[1].equals("styleable")) children.put(f[2], new String[]{f[3]});
                else s.ints.put(f[1] + " " + f[2], f[3]);
            }
            // a child "Foo_bar N" belongs to the longest styleable name Foo that is its prefix
            for (var c : children.entrySet()) {
                String owner = null;
                for (String name : s.styleables.keySet())
                    if (c.getKey().startsWith(name + "_") && (owner == null || name.length() > owner.length())) owner = name;
                if (owner == null) continue;
                List<String> attrs = s.styleables.get(owner);
                int idx = Integer.parseInt(c.getValue()[0]);
                while (attrs.size() <= idx) attrs.add(null);
                attrs.set(idx, c.getKey().substring(owner.length() + 1));
            }
            return s;
        }

        void addAll(Symbols o) {
            // Lib values are never written out, since writeLibraryR looks every key up in the
            // app's table; only the keys matter.
            ints.putAll(o.ints);
            for (var e : o.styleables.entrySet()) {
                List<String> cur = styleables.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
                // The union keeps first-seen order, so positions no longer match R.txt indices;
                // writeLibraryR recomputes positions from sorted ids.
                for (String a : e.getValue()) if (a != null && !cur.contains(a)) cur.add(a);
            }
        }
    }

    /**
     * Shared by every writeLibraryR call of a run and written out once by aapt.
     */
    static final List<String> MISSING = new ArrayList<>();

    static int writeLibraryR(String pkg, Symbols lib, Symbols app, ClassLoader fw, Path genDir) throws Exception {
        int missing = 0;
        Map<String, StringBuilder> classes = new TreeMap<>();
        for (var e : lib.ints.entrySet()) {
            String[] tn = e.getKey().split(" ");
            String v = app.ints.get(e.getKey());
            // A symbol missing from the app's table is still declared, with value 0, so code
            // referring to it compiles.
            if (v == null) { v = "0"; missing++; MISSING.add(pkg + " " + e.getKey()); }
            classes.computeIfAbsent(tn[0], k -> new StringBuilder())
                .append("    public static final int ").append(tn[1]).append(" = ").append(v).append(";\n");
        }
        Class<?> androidAttr = Class.forName("android.R$attr", false, fw);
        for (var e : lib.styleables.entrySet()) {
            List<long[]> ids = new ArrayList<>();   // {id, original index}
            List<String> attrs = e.getValue();
            List<String> names = new ArrayList<>();
            for (String a : attrs) {
                if (a == null) continue;
                long id;
                if (a.startsWith("android_")) {
                    // substring(8) cuts "android_", so android_textColor reads field textColor;
                    // the mask widens the int without sign extension.
                    try { id = androidAttr.getField(a.substring(8)).getInt(null) & 0xffffffffL; }
                    catch (NoSuchFieldException x) { missing++; MISSING.add(pkg + " styleable " + e.getKey() + "_" + a); continue; }
                } else {
                    // Own attrs take their ids from the app's final R.txt; an attr the app lacks
                    // is left out of the array rather than set to 0.
                    String v = app.ints.get("attr " + a);
                    if (v == null) { missing++; MISSING.add(pkg + " styleable " + e.getKey() + "_" + a); continue; }
                    id = Long.decode(v);
                }
                ids.add(new long[]{id, names.size()});
                names.add(a);
            }
            // The index constants are positions in the sorted array: with b at 0x7f040005 and
            // android_textColor at 0x01010002, the array is { 0x01010002, 0x7f040005 },
            // Foo_android_textColor is 0 and Foo_b is 1.
            ids.sort(Comparator.comparingLong(x -> x[0]));
            StringBuilder sb = classes.computeIfAbsent("styleable", k -> new StringBuilder());
            sb.append("    public static final int[] ").append(e.getKey()).append(" = {");
            for (int i = 0; i < ids.size(); i++) sb.append(i == 0 ? " " : ", ").append(String.format("0x%08x", ids.get(i)[0]));
            sb.append(" };\n");
            for (int i = 0; i < ids.size(); i++)
                sb.append("    public static final int ").append(e.getKey()).append('_').append(names.get((int) ids.get(i)[1])).append(" = ").append(i).append(";\n");
        }
        StringBuilder java = new StringBuilder("// Generated by tools/AndroidBuild.java from the library's R.txt\npackage " + pkg + ";\n\npublic final class R {\n");
        for (var c : classes.entrySet())
            java.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
        java.append("}\n");
        Path out = genDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java);
        return missing;
    }

    static List<Path> files(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        // Sorting keeps copy and macro order the same from run to run.
        try (var s = Files.walk(dir)) { return s.filter(Files::isRegularFile).sorted().toList(); }
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        return files(dir).stream().filter(f -> f.toString().endsWith(".xml")).toList();
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        // Reverse order puts every path after its children, so each directory is empty when
        // deleted.
        try (var s = Files.walk(dir)) { for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p); }
    }
}
