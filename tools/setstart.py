#!/usr/bin/env python3
"""If ApplicationInit / MainActivity compile (not in excl.txt), make them the application and the LAUNCHER."""
import os, re, sys
root = os.environ.get('PRUNE_ROOT') or os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
ex = set(l.strip() for l in open(sys.argv[1]))
p = root + '/src/main/AndroidManifest.xml'
s = open(p).read()
if 'com/baidu/shucheng91/ApplicationInit.java' not in ex and 'android:name="com.baidu.shucheng91.ApplicationInit"' not in s:
    s = s.replace('<application android:allowBackup="false">',
                  '<application\n        android:name="com.baidu.shucheng91.ApplicationInit"\n        android:allowBackup="false"\n        android:manageSpaceActivity="com.baidu.shucheng.ui.cleaner.ManageDataActivity">')
    print('application: ApplicationInit')
if 'com/baidu/shucheng/ui/main/MainActivity.java' not in ex and 'android.intent.category.LAUNCHER' not in s:
    m = re.search(r'<activity\s+android:name="com\.baidu\.shucheng\.ui\.main\.MainActivity"[^>]*?(/>|>)', s)
    if m:
        tag = m.group(0)
        if tag.endswith('/>'):
            new = tag[:-2].rstrip() + '>\n            <intent-filter>\n                <action android:name="android.intent.action.MAIN" />\n                <category android:name="android.intent.category.LAUNCHER" />\n            </intent-filter>\n        </activity>'
        else:
            new = tag + '\n            <intent-filter>\n                <action android:name="android.intent.action.MAIN" />\n                <category android:name="android.intent.category.LAUNCHER" />\n            </intent-filter>'
        s = s.replace(tag, new, 1)
        print('launcher: MainActivity')
open(p, 'w').write(s)
