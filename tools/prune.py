#!/usr/bin/env python3
"""Finds the largest set of source files that compiles: javac everything, drop files with errors, repeat.
usage: prune.py OUTDIR GEN_DIR
Writes OUTDIR/excl.txt (excluded paths, relative to src/main/java) and OUTDIR/why/<path>.txt
(the javac errors that excluded each file, from the round it dropped out)."""
import os, re, subprocess, sys, shutil
ROOT = os.environ.get('PRUNE_ROOT') or os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
CPDIR = os.environ.get('CP_DIR', '/tmp/pandareader-cp')
SRC = ROOT + '/src/main/java'
cp = open(CPDIR + '/cp.txt').read().strip()
outdir, gen = sys.argv[1], sys.argv[2]
os.makedirs(outdir, exist_ok=True)
allsrc = []
for d, _, fs in os.walk(SRC):
    for f in fs:
        if f.endswith('.java'):
            allsrc.append(os.path.join(d, f))
fixed_ex = set(p for p in allsrc if re.search(r'/com/nd/android/pandareader/R(\$\w+)?\.java$', p) or re.search(r'\.\d+\.java$', p))
extra = []
for d, _, fs in os.walk(ROOT + '/stubs'):
    extra += [os.path.join(d, f) for f in fs if f.endswith('.java')]
excluded = set()
why = {}
cls = os.path.join(outdir, 'cls')
rnd = 0
while True:
    rnd += 1
    shutil.rmtree(cls, ignore_errors=True)
    srcs = [p for p in allsrc if p not in fixed_ex and p not in excluded]
    lst = os.path.join(outdir, 'srcs.txt')
    open(lst, 'w').write('\n'.join(srcs + extra) + '\n')
    r = subprocess.run(['javac', '-J-Xmx2500m', '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-proc:none', '-implicit:class',
                        '-sourcepath', gen, '-Xmaxerrs', '1000000', '-cp', cp, '-d', cls, '@' + lst], capture_output=True, text=True)
    bad = set()
    badextra = set()
    cur = None
    for line in r.stderr.split('\n'):
        m = re.match(r'^(/\S+\.java):\d+: error', line)
        if m:
            cur = m.group(1)
            (bad if cur.startswith(SRC) else badextra).add(cur)
        if cur and cur.startswith(SRC) and cur not in excluded:
            why.setdefault(cur, []).append(line)
    print('round', rnd, 'compiled', len(srcs), 'errors in', len(bad), 'files', ('; ERRORS OUTSIDE src/main/java: ' + ' '.join(sorted(badextra))) if badextra else '', flush=True)
    if badextra:
        open(os.path.join(outdir, 'stub_errors.txt'), 'w').write(r.stderr)
        if not bad:
            print(r.stderr[:6000]); break
    if not bad:
        break
    excluded |= bad
shutil.rmtree(os.path.join(outdir, 'why'), ignore_errors=True)
for p in excluded:
    w = os.path.join(outdir, 'why', os.path.relpath(p, SRC) + '.txt')
    os.makedirs(os.path.dirname(w), exist_ok=True)
    open(w, 'w').write('\n'.join(why.get(p, []))[:20000])
with open(os.path.join(outdir, 'excl.txt'), 'w') as f:
    for p in sorted(excluded | fixed_ex):
        f.write(os.path.relpath(p, SRC) + '\n')
print('excluded', len(excluded | fixed_ex), 'of', len(allsrc))
