#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): links the Android resources with Debian's aapt.

1. Unpacks every aar that Maven copied to target/aars: its classes (and libs/*.jar) go to
   target/classes, so that the compilers and the tests see them; its res/ is copied to
   target/aar/<name>/res, normalised for aapt 10 (which predates some of the newer syntax); its
   assets/ go with src/main/assets into target/assets, as Gradle merges them.
2. Runs aapt once over src/main/res and every library res/, writing R.java for the manifest's
   package, the app's other R packages and every library package, and the resources .ap_.
3. Writes com/android/tools/test_config.properties, through which Robolectric finds them.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
TARGET = os.path.join(ROOT, "target")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
APP_ASSETS = os.path.join(ROOT, "src/main/assets")
ASSETS = os.path.join(TARGET, "assets")  # the app's and the libraries' assets
APP_PACKAGES = ["com.pk", "com.synevo"]  # the app's R packages beside the manifest's
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def normalise(text, layout):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr\s+name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', text)
    if layout:
        text = text.replace('"@id/', '"@+id/')
    return text


def unpack_aars():
    aars = os.path.join(TARGET, "aars")
    shutil.rmtree(os.path.join(TARGET, "aar"), ignore_errors=True)
    shutil.rmtree(ASSETS, ignore_errors=True)
    shutil.copytree(APP_ASSETS, ASSETS)
    classes = os.path.join(TARGET, "classes")
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not name.endswith(".aar"):
            continue
        out = os.path.join(TARGET, "aar", name[:-4])
        with zipfile.ZipFile(os.path.join(aars, name)) as aar:
            manifest = aar.read("AndroidManifest.xml").decode("utf-8")
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            for entry in aar.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with zipfile.ZipFile(aar.open(entry)) as jar:
                        for item in jar.namelist():
                            if not item.endswith("/") and item != "META-INF/MANIFEST.MF":
                                jar.extract(item, classes)
                elif entry.startswith("assets/") and not entry.endswith("/"):
                    aar.extract(entry, TARGET)
                elif entry.startswith("res/") and not entry.endswith("/"):
                    dest = os.path.join(out, entry)
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    data = aar.read(entry)
                    if entry.endswith(".xml"):
                        folder = entry.split("/")[1]
                        data = normalise(data.decode("utf-8"), folder.startswith("layout")).encode("utf-8")
                    with open(dest, "wb") as f:
                        f.write(data)
        if os.path.isdir(os.path.join(out, "res")):
            res_dirs.append(os.path.join(out, "res"))
    return res_dirs, packages


def main():
    res_dirs, packages = unpack_aars()
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(TARGET, "resources.ap_")
    extra = [p for p in dict.fromkeys(APP_PACKAGES + packages)]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-S", APP_RES, "-A", ASSETS]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "-J", gen, "-F", apk, "--extra-packages", ":".join(extra)]
    subprocess.run(cmd, check=True)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    package = re.search(r'package="([^"]+)"', open(MANIFEST, encoding="utf-8").read()).group(1)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={apk}\nandroid_merged_manifest={MANIFEST}\nandroid_custom_package={package}\n")


if __name__ == "__main__":
    main()
