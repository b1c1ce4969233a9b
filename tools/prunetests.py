#!/usr/bin/env python3
"""Drops test files that don't compile against the pruned main classes; writes their paths (relative to
src/test/java) into app/pom.xml's testExcludes.  usage: prunetests.py CHECKDIR"""
import os, re, subprocess, sys, shutil
ROOT = os.environ.get('PRUNE_ROOT') or os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
CPDIR = os.environ.get('CP_DIR', '/tmp/pandareader-cp')
T = ROOT + '/src/test/java'
out = sys.argv[1]
cp = out + '/cls:' + open(CPDIR + '/cp-test.txt').read().strip()
allt = [os.path.join(d, f) for d, _, fs in os.walk(T) for f in fs if f.endswith('.java')]
ex = set()
while True:
    srcs = [p for p in allt if p not in ex]
    if not srcs:
        break
    shutil.rmtree(out + '/tcls', ignore_errors=True)
    r = subprocess.run(['javac', '-J-Xmx2g', '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-proc:none', '-implicit:none',
                        '-Xmaxerrs', '100000', '-cp', cp, '-d', out + '/tcls'] + srcs, capture_output=True, text=True)
    bad = set(re.findall(r'^(/\S+\.java):\d+: error', r.stderr, re.M))
    if not bad:
        break
    for b in sorted(bad):
        print('test left out:', os.path.relpath(b, T))
        print('   ', [l for l in r.stderr.split('\n') if l.startswith(b)][0][len(b):][:200])
    ex |= bad
p = ROOT + '/app/pom.xml'
s = open(p).read()
body = '<!--TESTEXCLUDES-->\n' + ''.join('            <testExclude>%s</testExclude>\n' % os.path.relpath(e, T) for e in sorted(ex)) + '            <!--/TESTEXCLUDES-->'
a = s.index('<!--TESTEXCLUDES-->'); b = s.index('<!--/TESTEXCLUDES-->') + len('<!--/TESTEXCLUDES-->')
open(p, 'w').write(s[:a] + body + s[b:])
open(out + '/testexcl.txt', 'w').write(''.join(os.path.relpath(e, T) + '\n' for e in sorted(ex)))
