#!/usr/bin/env python3
"""Writes the exclude list (paths relative to src/main/java) into app/pom.xml between the EXCLUDES markers."""
import re, sys
ex = [l.strip() for l in open(sys.argv[1]) if l.strip()]
ex = [e for e in ex if not re.match(r'com/nd/android/pandareader/R(\$\w+)?\.java$', e)]
import os
p = (os.environ.get('PRUNE_ROOT') or os.path.dirname(os.path.dirname(os.path.abspath(__file__)))) + '/app/pom.xml'
s = open(p).read()
start = s.index('<!--EXCLUDES-->')
end = s.index('<!--/EXCLUDES-->') + len('<!--/EXCLUDES-->')
body = '<!--EXCLUDES-->\n' + ''.join('            <exclude>%s</exclude>\n' % e for e in ex) + '            <!--/EXCLUDES-->'
s = s[:start] + body + s[end:]
open(p, 'w').write(s)
print(len(ex), 'excludes written')
