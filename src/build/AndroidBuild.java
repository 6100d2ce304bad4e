/*
 * Turns the archives in one directory and the app's res tree into generated Java sources, a
 * resource package and a test config. main drives the run: it calls unpack for each archive in
 * name order, then starts aapt as a child process, then bindings, which calls binding once per
 * wanted class. The only state passed between steps is the growing aapt argument list, to which
 * each archive with resources adds its own -S directory. Output files are replaced on each run, so
 * a rerun overwrites earlier results.
 */
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Android part of the Maven build, run in generate-sources:
 * 1. each AAR in AARS: its classes go into CLASSES (on every class path), its res into BUILD/aar/NAME/res;
 * 2. Debian's aapt packages src/main/res with those into BUILD/resources.ap_ and writes R into GEN;
 * 3. the view binding classes that the sources import (pkg.databinding.NameBinding), one per layout
 *    res/layout/name.xml with a field per view id, as Android's build generates them, into GEN;
 * 4. TEST_CLASSES/com/android/tools/test_config.properties, where Robolectric finds manifest and resources.
 * Usage: java AndroidBuild.java AARS CLASSES TEST_CLASSES BUILD GEN FRAMEWORK_RES
 */
public class AndroidBuild {
    /** The packages whose code reads R: the app's own imports and the AARs'. */
    static final String R_PACKAGES = "com.solsavio.account:res:resources:androidx.core:androidx.fragment"
            + ":androidx.recyclerview:androidx.swiperefreshlayout:androidx.lifecycle.runtime"
            + ":androidx.lifecycle.viewmodel:androidx.savedstate:androidx.activity";

    public static void main(String[] args) throws Exception {
        // The six positional arguments are read by index; args[5] is used only as aapt's -I
        // include.
        Path aars = Path.of(args[0]), classes = Path.of(args[1]), testClasses = Path.of(args[2]);
        Path build = Path.of(args[3]), gen = Path.of(args[4]);
        // -f overwrites an existing package, -m writes R under package directories below -J, and
        // --auto-add-overlay lets later -S directories add resources the first lacks. aapt gives
        // precedence to the earlier -S directory, so the app's own res, listed first, wins over
        // any archive's.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"));
        try (Stream<Path> files = Files.list(aars)) {
            // Sorting makes the -S order, and so the precedence among archives, follow file names
            // rather than directory listing order.
            for (Path aar : (Iterable<Path>) files.sorted()::iterator) {
                // For example "core-1.2.aar" becomes "core-1.2", which names both its output
                // directory and the "album" check below.
                String name = aar.getFileName().toString().replace(".aar", "");
                Path res = build.resolve("aar").resolve(name);
                // The album's own screens are not used (the device's gallery is): its resources stay out.
                if (unpack(aar, classes, name.startsWith("album") ? null : res)) {
                    // Only archives whose res files were copied get a -S, so aapt is never pointed
                    // at a directory that was not created.
                    aapt.addAll(List.of("-S", res.resolve("res").toString()));
                }
            }
        }
        // aapt writes R into this directory, so it must exist first.
        Files.createDirectories(gen);
        // --extra-packages makes aapt also write an R class into each listed package, so library
        // code that reads its own R compiles against the merged ids.
        aapt.addAll(List.of("-I", args[5], "-J", gen.toString(), "-F", build.resolve("resources.ap_").toString(),
                "--extra-packages", R_PACKAGES));
        // aapt's output goes to the build log; a non-zero exit stops the run before any binding or
        // config is written.
        if (new ProcessBuilder(aapt).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed");
        // All source paths are relative, so the build must run from the project root.
        bindings(Path.of("src/main/res"), gen);
        // Paths are written absolute so they resolve whatever the test's working directory is.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + Path.of("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + build.resolve("resources.ap_").toAbsolutePath()
                + "\nandroid_custom_package=com.solsavio.shzz\n");
    }

    /** Unpacks the classes of an AAR, and its res when resDir is given; tells whether it had res. */
    private static boolean unpack(Path aar, Path classes, Path resDir) throws Exception {
        // Stays false when resDir is null, since res entries are then not even looked at.
        boolean hasRes = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                String name = entry.getName();
                // && binds tighter than ||, so this takes "classes.jar" or any jar under libs/.
                if (name.equals("classes.jar") || name.startsWith("libs/") && name.endsWith(".jar")) {
                    // Nested jars are read as a stream straight from the archive, with no
                    // temporary file.
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(entry))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            // Each class keeps its package path under CLASSES; a class present in
                            // two jars ends up as whichever copy is written last.
                            if (!c.isDirectory() && c.getName().endsWith(".class")) copy(jar, classes.resolve(c.getName()));
                        }
                    }
                } else if (resDir != null && name.startsWith("res/") && !entry.isDirectory()) {
                    hasRes = true;
                    try (InputStream in = zip.getInputStream(entry)) {
                        // The name keeps its "res/" prefix, so files land in resDir/res, matching
                        // the -S path that main adds.
                        copy(in, resDir.resolve(name));
                    }
                    // Debian's aapt knows ids declared as items only.
                    Path file = resDir.resolve(name);
                    // Only files under values directories are rewritten: for example <id
                    // name="x"/> becomes <item type="id" name="x"/>.
                    if (name.startsWith("res/values")) Files.writeString(file,
                            Files.readString(file).replaceAll("<id name=", "<item type=\"id\" name="));
                }
            }
        }
        return hasRes;
    }

    private static void copy(InputStream in, Path target) throws Exception {
        Files.createDirectories(target.getParent());
        // REPLACE_EXISTING lets reruns and repeated class names overwrite instead of failing.
        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
    }

    private static void bindings(Path res, Path out) throws Exception {
        // For "import a.b.databinding.ActivityMainBinding", group 1 is "a.b" and group 2 is
        // "ActivityMain".
        Pattern imports = Pattern.compile("import ([\\w.]+)\\.databinding\\.(\\w+)Binding");
        // A sorted set holds each package and name pair once, however many files import it; the
        // space joins them for the split below.
        Set<String> wanted = new TreeSet<>();
        // Every regular file under the source tree is scanned, Kotlin and Java alike.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Matcher m = imports.matcher(Files.readString(file));
                while (m.find()) wanted.add(m.group(1) + " " + m.group(2));
            }
        }
        for (String entry : wanted) {
            String pkg = entry.split(" ")[0] + ".databinding";
            String name = entry.split(" ")[1];
            // An underscore goes before each capital that follows a lowercase letter or digit:
            // "FragmentCommission" becomes "fragment_commission". A leading capital gets none.
            String layout = name.replaceAll("(?<=[a-z0-9])([A-Z])", "_$1").toLowerCase();
            Path xml = res.resolve("layout/" + layout + ".xml");
            // A missing layout only warns on stderr, and no class is written for it.
            if (!Files.exists(xml)) {
                System.err.println("no layout " + xml + " for " + name + "Binding");
                continue;
            }
            binding(out.resolve(pkg.replace('.', '/')).resolve(name + "Binding.java"), pkg, name + "Binding",
                    layout, xml);
        }
    }

    private static void binding(Path file, String pkg, String cls, String layout, Path xml) throws Exception {
        StringBuilder fields = new StringBuilder();
        StringBuilder binds = new StringBuilder();
        // "*" returns every element in document order, root included. The factory is not
        // namespace-aware, so "android:id" below matches the attribute's literal qualified name.
        NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.toFile())
                .getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element view = (Element) all.item(i);
            String id = view.getAttribute("android:id");
            // Only declarations with "@+id/" become fields; views without an id return "" and are
            // skipped.
            if (!id.startsWith("@+id/")) continue;
            id = id.substring(5);
            String tag = view.getTagName();
            // A dotted tag is already a full class name; "View" goes to android.view, any other
            // bare tag to android.widget.
            String type = tag.contains(".") ? tag : (tag.equals("View") ? "android.view." : "android.widget.") + tag;
            // "iv_certificate" becomes "ivCertificate": each underscore and the lowercase letter
            // or digit after it become that character in upper case.
            String field = Pattern.compile("_([a-z0-9])").matcher(id).replaceAll(m -> m.group(1).toUpperCase());
            fields.append("    public final ").append(type).append(' ').append(field).append(";\n");
            // Every binding reads ids from the app's R, whatever package the binding itself is in.
            binds.append("        ").append(field).append(" = root.findViewById(com.solsavio.shzz.R.id.").append(id).append(");\n");
        }
        Files.createDirectories(file.getParent());
        // Field types are fully qualified, so only android.view.* is imported. The one-argument
        // inflate passes no parent and does not attach.
        Files.writeString(file, "package " + pkg + ";\n\nimport android.view.*;\n\npublic final class " + cls + " {\n"
                + "    private final View root;\n" + fields
                + "\n    private " + cls + "(View root) {\n        this.root = root;\n" + binds + "    }\n\n"
                + "    public View getRoot() {\n        return root;\n    }\n\n"
                + "    public static " + cls + " inflate(LayoutInflater inflater) {\n        return inflate(inflater, null, false);\n    }\n\n"
                + "    public static " + cls + " inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {\n"
                + "        return new " + cls + "(inflater.inflate(com.solsavio.shzz.R.layout." + layout + ", parent, attach));\n    }\n}\n");
    }
}
