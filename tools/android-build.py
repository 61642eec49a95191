#!/usr/bin/env python3
"""Android part of the Maven build (run at generate-sources).

1. Unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}: their classes go to
   target/classes (main) or target/test-classes (test only).
2. Links src/main/res with the AARs' res by aapt2 against Debian's framework-res.apk, pinning every id of the
   given src/main/java/vlive/sdk/game/R.java with --stable-ids, generates the other packages' R classes and
   fails when the resource table disagrees with R.java, or when compiled code uses an R id with no resource.
3. Writes Robolectric's com/android/tools/test_config.properties.
usage: android-build.py <project dir> <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

base, framework = sys.argv[1], sys.argv[2]
target = os.path.join(base, "target")
work = os.path.join(target, "android")
gen = os.path.join(target, "generated-sources", "android-r")
r_java = os.path.join(base, "src/main/java/vlive/sdk/game/R.java")
manifest = os.path.join(base, "src/main/AndroidManifest.xml")


def run(*cmd):
    done = subprocess.run(cmd, capture_output=True, text=True)
    if done.returncode != 0:
        sys.exit("android-build: %s failed:\n%s%s" % (cmd[0:2], done.stdout, done.stderr))
    return done.stdout


def unpack_aars():
    """Unzips each AAR once; returns {name: dir} of the main AARs."""
    main_aars = {}
    for scope, classes in (("main", "classes"), ("test", "test-classes")):
        folder = os.path.join(target, "aar", scope)
        if not os.path.isdir(folder):
            continue
        for name in sorted(os.listdir(folder)):
            if not name.endswith(".aar"):
                continue
            if scope == "test" and name[:-4] in main_aars:
                continue
            out = os.path.join(work, "aar", name[:-4])
            marker = os.path.join(out, ".unpacked-" + scope)
            if not os.path.exists(marker):
                with zipfile.ZipFile(os.path.join(folder, name)) as aar:
                    aar.extractall(out)
                jars = [os.path.join(out, "classes.jar")]
                libs = os.path.join(out, "libs")
                if os.path.isdir(libs):
                    jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
                for jar in jars:
                    if os.path.exists(jar):
                        with zipfile.ZipFile(jar) as z:
                            z.extractall(os.path.join(target, classes),
                                         [n for n in z.namelist() if not n.startswith("META-INF/")])
                open(marker, "w").close()
            if scope == "main":
                main_aars[name[:-4]] = out
    return main_aars


def read_r_java():
    """(type, javaName) -> id, and styleable name -> [ids]."""
    ids, styleables, kind = {}, {}, None
    for line in open(r_java, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int\[\] (\w+) = \{([^}]*)\};", line)
        if m:
            styleables[m.group(1)] = [int(v) for v in m.group(2).replace(" ", "").split(",") if v]
            continue
        m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = int(m.group(2))
    return ids, styleables


def read_r_txt(path):
    ids, styleables = {}, {}
    for line in open(path):
        parts = line.split(None, 3)
        if parts[0] == "int[]":
            styleables[parts[2]] = [int(v, 16) for v in re.findall(r"0x[0-9a-f]+", parts[3])]
        elif parts[1] != "styleable":
            ids[(parts[1], parts[2])] = int(parts[3], 16)
    return ids, styleables


def excluded_sources():
    pom = open(os.path.join(base, "pom.xml"), encoding="utf-8").read()
    return [e.strip() for e in re.findall(r"<exclude>([^<]+)</exclude>", pom)]


def used_ids():
    """(type, name) of every R id that compiled Java code names."""
    skip = excluded_sources()
    root = os.path.join(base, "src/main/java")
    used = set()
    for folder, _, files in os.walk(root):
        for f in files:
            path = os.path.relpath(os.path.join(folder, f), root)
            if not f.endswith(".java") or f == "R.java" or any(
                    re.fullmatch(re.escape(e).replace(r"\*\*/", "(.*/)?").replace(r"\*", "[^/]*"), path)
                    for e in skip):
                continue
            text = open(os.path.join(folder, f), encoding="utf-8").read()
            for kind, name in re.findall(r"(?<![\w.])R\.(\w+)\.(\w+)", text):
                used.add((kind, name))
    return used


def link(flats, aars):
    common = ["aapt2", "link", "-I", framework, "--manifest", manifest, "--auto-add-overlay"]
    for aar in aars:
        common += ["-R", aar]
    common += flats
    run(*common, "-o", os.path.join(work, "pass1.ap_"), "--emit-ids", os.path.join(work, "pass1-ids.txt"))
    return common


def main():
    os.makedirs(work, exist_ok=True)
    main_aars = unpack_aars()
    flat = os.path.join(work, "flat")
    shutil.rmtree(flat, ignore_errors=True)
    os.makedirs(flat)
    aar_flats, packages = [], []
    for name, folder in sorted(main_aars.items()):
        res = os.path.join(folder, "res")
        if os.path.isdir(res) and os.listdir(res):
            out = os.path.join(flat, name + ".zip")
            run("aapt2", "compile", "--dir", res, "-o", out)
            aar_flats.append(out)
        m = re.search(r'package="([^"]+)"', open(os.path.join(folder, "AndroidManifest.xml")).read())
        if m and m.group(1) not in packages:
            packages.append(m.group(1))
    own = []
    res_dir = os.path.join(base, "src/main/res")
    if os.path.isdir(res_dir):
        own = [os.path.join(flat, "zz-library.zip")]
        run("aapt2", "compile", "--dir", res_dir, "-o", own[0])

    java_ids, java_styleables = read_r_java()
    common = link([], aar_flats + own)
    real_names = {}
    for line in open(os.path.join(work, "pass1-ids.txt")):
        name = line.split(" = ")[0].split(":", 1)[1]
        kind, res_name = name.split("/", 1)
        real_names[(kind, res_name.replace(".", "_"))] = res_name
    with open(os.path.join(work, "stable-ids.txt"), "w") as out:
        for (kind, java_name), value in sorted(java_ids.items()):
            out.write("vlive.sdk.game:%s/%s = 0x%08x\n" % (kind, real_names.get((kind, java_name), java_name), value))

    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    r_txt = os.path.join(work, "R.txt")
    run(*common, "--stable-ids", os.path.join(work, "stable-ids.txt"), "--java", gen,
        "--extra-packages", ":".join(packages), "--output-text-symbols", r_txt,
        "-o", os.path.join(work, "resources.ap_"))
    os.remove(os.path.join(gen, "vlive/sdk/game/R.java"))

    txt_ids, txt_styleables = read_r_txt(r_txt)
    wrong = ["%s.%s: R.java %d, table %d" % (k[0], k[1], v, txt_ids[k])
             for k, v in java_ids.items() if k in txt_ids and txt_ids[k] != v]
    wrong += ["styleable %s differs" % k for k, v in java_styleables.items()
              if k in txt_styleables and txt_styleables[k] != v]
    wrong += ["R.%s.%s is used but has no resource" % k for k in sorted(used_ids())
              if k in java_ids and k not in txt_ids]
    if wrong:
        sys.exit("android-build: the resource table disagrees with R.java:\n  " + "\n  ".join(wrong))

    tools = os.path.join(target, "test-classes/com/android/tools")
    os.makedirs(tools, exist_ok=True)
    with open(os.path.join(tools, "test_config.properties"), "w") as out:
        out.write("android_resource_apk=%s\n" % os.path.join(work, "resources.ap_"))
        out.write("android_merged_manifest=%s\n" % manifest)
        out.write("android_custom_package=vlive.sdk.game\n")
    os.makedirs(os.path.join(target, "tmp"), exist_ok=True)


main()
