#!/usr/bin/env python3
"""generate-sources step of the Maven build (see README, "Build").

1. Copies src/main/java into <build>/app-src, less the paths in build/excluded-sources.txt (and src/test/java
   into <build>/test-src, less the lines there that start with src/test/java/).
2. Unzips each AAR's classes.jar (and libs/*.jar) into <build>/classes (test AARs into <build>/test-classes).
3. Stages the app's and the AARs' res folders with the rewrites Debian's aapt v1 and its API 29 framework need,
   runs aapt into R.java and a resource package, and writes trimmed R classes for each AAR package plus the R
   aliases the sources import.
4. Writes Robolectric's test_config.properties.
The project's own sources are never rewritten."""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile

root, out = sys.argv[1], sys.argv[2]
APP = "com.elrelin.pdf.camera.scanner"
ALIASES = ["res", "resource", "common", "billing", "billingui", "com.lanbenix.billing",
           "com.darsh.multipleimageselect", "com.scanlibrary"]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def sync_sources(src, dst, prefix=""):
    excluded = set()
    with open(os.environ.get("EXCLUDED_SOURCES", os.path.join(root, "build/excluded-sources.txt"))) as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith("#") and line.startswith(prefix):
                excluded.add(line[len(prefix):])
    wanted = set()
    for d, _, files in os.walk(src):
        for n in files:
            rel = os.path.relpath(os.path.join(d, n), src)
            if rel not in excluded:
                wanted.add(rel)
    if os.path.isdir(dst):
        for d, _, files in os.walk(dst):
            for n in files:
                rel = os.path.relpath(os.path.join(d, n), dst)
                if rel not in wanted:
                    os.remove(os.path.join(d, n))
    for rel in wanted:
        s, t = os.path.join(src, rel), os.path.join(dst, rel)
        if not os.path.exists(t) or os.path.getmtime(s) > os.path.getmtime(t) or os.path.getsize(s) != os.path.getsize(t):
            os.makedirs(os.path.dirname(t), exist_ok=True)
            shutil.copy2(s, t)


def unpack_aars():
    """Returns [(aar path, exploded dir)] of the main AARs."""
    result = []
    main = sorted(glob.glob(os.path.join(out, "aars/*.aar")))
    names = {os.path.basename(a) for a in main}
    test = [a for a in sorted(glob.glob(os.path.join(out, "test-aars/*.aar"))) if os.path.basename(a) not in names]
    for aars, classes in ((main, "classes"), (test, "test-classes")):
        for aar in aars:
            x = os.path.join(out, "exploded", os.path.basename(aar)[:-4])
            stamp = os.path.join(x, ".stamp")
            if not os.path.exists(stamp):
                shutil.rmtree(x, ignore_errors=True)
                with zipfile.ZipFile(aar) as z:
                    z.extractall(x)
                for jar in [os.path.join(x, "classes.jar")] + glob.glob(os.path.join(x, "libs/*.jar")):
                    if os.path.exists(jar):
                        with zipfile.ZipFile(jar) as z:
                            for m in z.namelist():
                                if not m.endswith("/") and (not m.startswith("META-INF/") or m.endswith(".kotlin_module")):
                                    z.extract(m, os.path.join(out, classes))
                open(stamp, "w").close()
            if classes == "classes":
                result.append((aar, x))
    return result


def manifest_package(path):
    m = re.search(r'package="([^"]+)"', open(path, encoding="utf-8").read())
    return m.group(1) if m else None


def framework_attrs():
    cache = os.path.join(out, "framework-attrs.txt")
    if not os.path.exists(cache):
        dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
        attrs = sorted(set(re.findall(r"spec resource 0x0101[0-9a-f]+ android:attr/(\w+)", dump)))
        open(cache, "w").write("\n".join(attrs))
    return set(open(cache).read().split())


LOCAL_ATTRS = set()


def local_use(attr, form):
    LOCAL_ATTRS.add(attr)
    return form % attr

MACRO = re.compile(r'<macro name="([^"]+)">(.*?)</macro>', re.S)


def stage(src, dst, known, macros):
    """Copies one res folder to dst with the rewrites aapt v1 needs."""
    for d in sorted(os.listdir(src)):
        base = d
        m = re.search(r"-v(\d+)", d)
        if m and int(m.group(1)) >= 30:
            continue
        if d.startswith("navigation"):
            base = "xml" + d[len("navigation"):]
        os.makedirs(os.path.join(dst, base), exist_ok=True)
        for n in os.listdir(os.path.join(src, d)):
            s, t = os.path.join(src, d, n), os.path.join(dst, base, n)
            if not n.endswith(".xml"):
                shutil.copy(s, t)
                continue
            text = open(s, encoding="utf-8").read()
            text = MACRO.sub("", text)
            text = text.replace("@navigation/", "@xml/")
            text = re.sub(r"@macro/([\w.]+)", lambda mm: macros.get(mm.group(1), mm.group(0)), text)
            text = re.sub(r"<id name=", '<item type="id" name=', text)
            text = re.sub(r'<attr ([^>]*)name="android:(\w+)"([^>]*)>', lambda mm: '<attr name="android:%s"%s>'
                          % (mm.group(2), re.sub(r'\s*format="[^"]*"', "", mm.group(1) + mm.group(3))), text)
            if "/layout" in t or os.path.basename(os.path.dirname(t)).startswith("layout"):
                text = re.sub(r'"@id/', '"@+id/', text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)

            def local(mm):
                if mm.group(2) in known:
                    return mm.group(0)
                LOCAL_ATTRS.add(mm.group(2))
                return mm.group(1) + "android_" + mm.group(2)
            text = re.sub(r'(<attr name=")android:(\w+)', local, text)
            text = re.sub(r'(<item name=")android:(\w+)', local, text)
            text = re.sub(r'(\s)android:(\w+)(=")', lambda mm: mm.group(0) if mm.group(2) in known
                          else local_use(mm.group(2), mm.group(1) + "app:android_%s" + mm.group(3)), text)
            text = re.sub(r"(\?)android:attr/(\w+)", lambda mm: mm.group(0) if mm.group(2) in known
                          else local_use(mm.group(2), "?attr/android_%s"), text)
            if "app:android_" in text and "xmlns:app=" not in text:
                text = re.sub(r"(<\w[\w.]*)(\s)", r'\1 xmlns:app="http://schemas.android.com/apk/res-auto"\2', text, 1)
            open(t, "w", encoding="utf-8").write(text)


def fields(rjava):
    """(type, name) -> declaration text, from an aapt R.java."""
    result = {}
    for cls, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", rjava, re.S):
        for decl in re.findall(r"(public static final int(?:\[\])? (\w+)\s*=\s*[^;]*;)", body, re.S):
            result[(cls, decl[1])] = decl[0]
    return result


def write_r(pkg, entries, gen):
    by_type = {}
    for (t, n), decl in entries:
        by_type.setdefault(t, []).append(decl)
    path = os.path.join(gen, *pkg.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    body = "".join("    public static final class %s {\n%s\n    }\n" % (t, "\n".join("        " + d for d in decls))
                   for t, decls in sorted(by_type.items()))
    open(path, "w").write("/* Written by build/prepare.py from aapt's R. */\npackage %s;\n\npublic final class R {\n%s}\n"
                          % (pkg, body))


def resources(aars):
    res_inputs = [os.path.join(root, "src/main/res"), os.path.join(root, "src/main/assets"),
                  os.path.join(root, "src/main/AndroidManifest.xml"),
                  os.path.join(root, "build/prepare.py")] + [a for a, _ in aars]
    digest = hashlib.sha1()
    for p in res_inputs:
        for f in sorted(glob.glob(p + "/**", recursive=True)) if os.path.isdir(p) else [p]:
            if os.path.isfile(f):
                digest.update(f.encode())
                digest.update(open(f, "rb").read())
    stamp = os.path.join(out, "res.stamp")
    gen = os.path.join(out, "generated-sources/r")
    if os.path.exists(stamp) and open(stamp).read() == digest.hexdigest() and os.path.isdir(gen):
        return
    known = framework_attrs()
    staged = os.path.join(out, "res-staged")
    shutil.rmtree(staged, ignore_errors=True)
    macros = {}
    libs = []
    for aar, x in aars:
        r = os.path.join(x, "res")
        if os.path.isdir(r):
            for f in glob.glob(os.path.join(r, "values*/*.xml")):
                macros.update((k, v.strip()) for k, v in MACRO.findall(open(f, encoding="utf-8").read()))
    for aar, x in aars:
        pkg = manifest_package(os.path.join(x, "AndroidManifest.xml"))
        r = os.path.join(x, "res")
        if os.path.isdir(r):
            stage(r, os.path.join(staged, os.path.basename(x)), known, macros)
        if pkg and os.path.exists(os.path.join(x, "R.txt")):
            libs.append((pkg, os.path.join(x, "R.txt"), os.path.isdir(r)))
    app_res = os.path.join(staged, "app")
    stage(os.path.join(root, "src/main/res"), app_res, known, macros)
    with open(os.path.join(app_res, "values", "android_attrs.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join(
            '    <attr name="android_%s" format="reference|string|color|dimension|boolean|integer|float|fraction"/>\n'
            % a for a in sorted(LOCAL_ATTRS)))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(root, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK, "-S", app_res]
    for aar, x in aars:
        if os.path.isdir(os.path.join(staged, os.path.basename(x))):
            cmd += ["-S", os.path.join(staged, os.path.basename(x))]
    full = os.path.join(out, "r-full")
    shutil.rmtree(full, ignore_errors=True)
    os.makedirs(full)
    if os.path.isdir(os.path.join(root, "src/main/assets")):
        cmd += ["-A", os.path.join(root, "src/main/assets")]
    cmd += ["-J", full, "-F", os.path.join(out, "resources.ap_")]
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode != 0:
        sys.stderr.write(p.stdout + p.stderr)
        sys.exit("aapt failed")
    rjava = open(os.path.join(full, *APP.split("."), "R.java")).read()
    all_fields = fields(rjava)
    # res/navigation was compiled as res/xml: its graphs are R.navigation too.
    navs = {os.path.splitext(n)[0] for n in os.listdir(os.path.join(root, "src/main/res/navigation"))} \
        if os.path.isdir(os.path.join(root, "src/main/res/navigation")) else set()
    for n in navs:
        all_fields[("navigation", n)] = all_fields[("xml", n)]
    shutil.rmtree(gen, ignore_errors=True)
    entries = sorted(all_fields.items())
    for pkg in [APP] + ALIASES:
        write_r(pkg, entries, gen)
    done = {APP, *ALIASES}
    for pkg, rtxt, _ in libs:
        if pkg in done:
            continue
        done.add(pkg)
        keep = []
        for line in open(rtxt):
            parts = line.split()
            if len(parts) >= 3:
                key = (parts[1], parts[2])
                if key in all_fields:
                    keep.append((key, all_fields[key]))
        write_r(pkg, keep, gen)
    open(stamp, "w").write(digest.hexdigest())


def test_config():
    d = os.path.join(out, "test-classes/com/android/tools")
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "test_config.properties"), "w").write(
        "android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
        % (os.path.join(root, "src/main/AndroidManifest.xml"), os.path.join(out, "resources.ap_"), APP))


sync_sources(os.path.join(root, "src/main/java"), os.path.join(out, "app-src"))
sync_sources(os.path.join(root, "src/test/java"), os.path.join(out, "test-src"), "src/test/java/")
aars = unpack_aars()
resources(aars)
test_config()
