#!/usr/bin/env python3
"""Builds the app's resources with aapt: R of the manifest package and of each AAR, and target/resources.ap_.

com.tencent.iot.explorer.link.R is the project's own file with fixed ids. Every entry of it whose resource
exists in res/ is pinned to that id (values/public.xml in a copy of res/), so the resource table and that
R agree. Also writes Robolectric's test_config.properties.

usage: resources.py <src/main> <android-libs/target/aar> <target> <framework-res.apk>
"""
import os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

main, aars, target, framework = sys.argv[1:5]
R_JAVA = os.path.join(main, "java/com/tencent/iot/explorer/link/R.java")
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "integer": "integer", "bool": "bool",
              "array": "array", "string-array": "array", "integer-array": "array", "style": "style",
              "plurals": "plurals", "attr": "attr", "drawable": "drawable", "fraction": "fraction"}


def r_entries():
    """(type, name) -> id of R.java; styleable indices give the ids of their attrs."""
    text = open(R_JAVA, encoding="utf-8").read()
    entries, arrays = {}, {}
    for m in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", text, re.S):
        kind, body = m.group(1), m.group(2)
        for name, value in re.findall(r"\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", body):
            if kind == "styleable":
                arrays.setdefault("_index", []).append((name, int(value, 0)))
            else:
                entries[(kind, name)] = int(value, 0)
        if kind == "styleable":
            for name, ids in re.findall(r"int\[\]\s+(\w+)\s*=\s*\{([^}]*)\}", body):
                arrays[name] = [int(v, 0) for v in re.findall(r"0x[0-9a-fA-F]+|\d+", ids)]
    for field, index in arrays.pop("_index", []):
        owners = [a for a in arrays if field.startswith(a + "_")]
        if owners:
            array = max(owners, key=len)
            attr = field[len(array) + 1:]
            if not attr.startswith("android_") and index < len(arrays[array]):
                entries.setdefault(("attr", attr), arrays[array][index])
    return entries


def existing(res):
    """(type, name) of every resource in res/, and the ids that only layouts make."""
    found, layout_ids, value_ids = set(), set(), set()
    for folder in sorted(os.listdir(res)):
        kind = folder.split("-")[0]
        for file in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, file)
            if kind == "values":
                for el in ET.parse(path).getroot():
                    tag, name = el.tag, el.get("name")
                    if tag == "item" and el.get("type"):
                        found.add((el.get("type"), name))
                        if el.get("type") == "id":
                            value_ids.add(name)
                    elif tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[tag], name))
                    elif tag == "declare-styleable":
                        for attr in el.iter("attr"):
                            if ":" not in attr.get("name"):
                                found.add(("attr", attr.get("name")))
                continue
            found.add((kind, file.split(".")[0]))
            if file.endswith(".xml"):
                layout_ids.update(re.findall(r'"@\+id/(\w+)"', open(path, encoding="utf-8").read()))
    for name in layout_ids | value_ids:
        found.add(("id", name))
    return found, layout_ids - value_ids


def main_():
    res = os.path.join(target, "res")
    shutil.rmtree(res, ignore_errors=True)
    if os.path.isdir(os.path.join(main, "res")):
        shutil.copytree(os.path.join(main, "res"), res)
    os.makedirs(os.path.join(res, "values"), exist_ok=True)
    found, only_in_layouts = existing(res)
    pins = sorted((i, k, n) for (k, n), i in r_entries().items() if (k, n) in found)
    # aapt v1 wants attr as the first type it places: every other type gets a fixed type byte too
    # (R.java's, else a free one), so that type 01 stays empty and attrs keep R.java's 0x7f04 ids.
    used = {(i >> 16) & 0xff for i, _, _ in pins} | {1}
    kinds = {k for _, k, _ in pins}
    everything = set(found)
    for lib in sorted(os.listdir(aars)):
        if os.path.isdir(os.path.join(aars, lib, "res")):
            everything |= existing(os.path.join(aars, lib, "res"))[0]
    free = (b for b in range(2, 0x7f) if b not in used)
    for kind in sorted({k for k, _ in everything} - kinds):
        name = min(n for k, n in everything if k == kind)
        pins.append((0x7f000000 | next(free) << 16, kind, name))
    with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as out:
        out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- written by app/resources.py -->\n<resources>\n")
        for i, kind, name in pins:
            if kind == "id" and name in only_in_layouts:
                out.write(f'    <item type="id" name="{name}"/>\n')
            out.write(f'    <public type="{kind}" name="{name}" id="0x{i:08x}"/>\n')
        out.write("</resources>\n")

    libs = sorted(d for d in os.listdir(aars) if os.path.isfile(os.path.join(aars, d, "AndroidManifest.xml")))
    packages = []
    for lib in libs:
        package = ET.parse(os.path.join(aars, lib, "AndroidManifest.xml")).getroot().get("package")
        if package and package not in packages:
            packages.append(package)
    r_src = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(r_src, ignore_errors=True)
    os.makedirs(r_src)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", os.path.join(main, "AndroidManifest.xml"),
           "-S", res]
    for lib in libs:
        if os.path.isdir(os.path.join(aars, lib, "res")):
            cmd += ["-S", os.path.join(aars, lib, "res")]
    if os.path.isdir(os.path.join(main, "assets")):
        cmd += ["-A", os.path.join(main, "assets")]
    cmd += ["-I", framework, "-J", r_src, "--extra-packages", ":".join(packages),
            "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(cmd, check=True)

    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    manifest_package = ET.parse(os.path.join(main, "AndroidManifest.xml")).getroot().get("package")
    with open(os.path.join(config, "test_config.properties"), "w") as out:
        out.write(f"android_resource_apk={os.path.abspath(os.path.join(target, 'resources.ap_'))}\n"
                  f"android_merged_manifest={os.path.abspath(os.path.join(main, 'AndroidManifest.xml'))}\n"
                  f"android_custom_package={manifest_package}\n")


main_()
