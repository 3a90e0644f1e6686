#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs' classes into the class output, makes a copy of their
res/ that Debian's aapt1 accepts, runs aapt to get R.java and resources.ap_.
Usage: prepare_build.py <project dir> <build dir>"""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile

project, build = sys.argv[1], sys.argv[2]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.privolix.replacement.hjzstch"
classes = os.path.join(build, "classes")
aar_res = os.path.join(build, "aar-res")
os.makedirs(classes, exist_ok=True)


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/([A-Za-z0-9_]+)", out))


def unpack_aars():
    libs = []
    for aar in sorted(glob.glob(os.path.join(build, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(aar_res, name)
        with zipfile.ZipFile(aar) as z:
            manifest = z.read("AndroidManifest.xml").decode("utf-8", "replace")
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            has_r = "R.txt" in z.namelist() and z.read("R.txt").strip() != b""
            if not os.path.exists(dest + ".done"):
                for inner in [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]:
                    tmp = os.path.join(build, "tmp.jar")
                    with open(tmp, "wb") as f:
                        f.write(z.read(inner))
                    with zipfile.ZipFile(tmp) as j:
                        for member in j.namelist():
                            if member.startswith("META-INF/") and not member.endswith(".kotlin_module"):
                                continue
                            j.extract(member, classes)
                    os.remove(tmp)
                shutil.rmtree(dest, ignore_errors=True)
                for member in z.namelist():
                    if member.startswith("res/") and not member.endswith("/"):
                        qualifier = re.search(r"-v(\d+)(/|$)", member.split("/")[1])
                        if qualifier and int(qualifier.group(1)) > 29:
                            continue
                        z.extract(member, dest)
                open(dest + ".done", "w").close()
        if os.path.isdir(os.path.join(dest, "res")):
            libs.append((os.path.join(dest, "res"), package if has_r else None, dest))
    return libs


def fix_library_res(res_dir, attrs):
    marker = res_dir + ".fixed"
    if os.path.exists(marker):
        return
    macros = {}
    for path in glob.glob(os.path.join(res_dir, "values*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value
    referenced_ids = set()
    for path in glob.glob(os.path.join(res_dir, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        text = re.sub(r"@macro/([A-Za-z0-9_]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r'(<attr name="android:[A-Za-z0-9_]+")\s+format="[^"]*"', r"\1", text)
        text = re.sub(r'<attr format="[^"]*" (name="android:[A-Za-z0-9_]+")', r"<attr \1", text)
        # attributes unknown to the API-29 framework
        text = re.sub(r'\s*<attr name="android:([A-Za-z0-9_]+)"\s*/>', lambda m: m.group(0) if m.group(1) in attrs else "", text)
        text = re.sub(r'\s*<item name="android:([A-Za-z0-9_]+)">[^<]*</item>', lambda m: m.group(0) if m.group(1) in attrs else "", text)
        text = re.sub(r'\s+android:([A-Za-z0-9_]+)="[^"]*"', lambda m: m.group(0) if m.group(1) in attrs or m.group(1) in ("id",) else "", text)
        # dedupe attrs inside each declare-styleable
        def dedupe(block):
            seen, out = set(), []
            for line in block.group(0).split("\n"):
                m = re.search(r'<attr name="([^"]+)"\s*/>', line)
                if m and m.group(1) in seen:
                    continue
                if m:
                    seen.add(m.group(1))
                out.append(line)
            return "\n".join(out)
        text = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, text, flags=re.S)
        if "/layout" in path or "/menu" in path or "/xml" in path:
            referenced_ids.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', text))
        open(path, "w", encoding="utf-8").write(text)
    if referenced_ids:
        os.makedirs(os.path.join(res_dir, "values"), exist_ok=True)
        with open(os.path.join(res_dir, "values", "generated_ids.xml"), "w") as f:
            f.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % i for i in sorted(referenced_ids)) + "</resources>\n")
    open(marker, "w").close()


def inputs_digest(paths):
    h = hashlib.sha1()
    for base in paths:
        for root, _, files in os.walk(base):
            for f in sorted(files):
                p = os.path.join(root, f)
                h.update(p.encode())
                h.update(open(p, "rb").read())
    return h.hexdigest()


def run_aapt(libs):
    app_res = os.path.join(project, "src", "main", "res")
    manifest = os.path.join(project, "AndroidManifest.xml")
    gen = os.path.join(build, "generated-sources", "r")
    stamp = os.path.join(build, "aapt.stamp")
    digest = inputs_digest([app_res]) + str(os.path.getmtime(manifest))
    if os.path.exists(stamp) and open(stamp).read() == digest and os.path.isdir(gen):
        return
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest, "-S", app_res]
    for res, _, _ in libs:
        cmd += ["-S", res]
    packages = sorted({p for _, p, _ in libs if p and p != PACKAGE})
    cmd += ["-I", FRAMEWORK, "-J", gen, "--extra-packages", ":".join(packages), "-F", os.path.join(build, "resources.ap_")]
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stderr)
        sys.exit("aapt failed")
    open(stamp, "w").write(digest)


libs = unpack_aars()
attrs = framework_attrs()
for res, _, _ in libs:
    fix_library_res(res, attrs)
run_aapt(libs)
