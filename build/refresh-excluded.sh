#!/bin/bash
# Compiles DIR (default: this checkout) again and again; each file that fails is appended to
# build/excluded.txt with its first error, until the build compiles. Empty the list first to rebuild it from scratch.
D="$(cd "${1:-$(dirname "$0")/..}" && pwd)"; cd "$D" || exit 1
for i in $(seq 1 40); do
  mvn -B -o -q compile > /tmp/loop-$(basename "$D").log 2>&1
  if [ $? -eq 0 ]; then echo "compiles after round $i"; exit 0; fi
  D="$D" python3 - <<'PY'
import re,os
D=os.environ['D']
seen={}
for l in open('/tmp/loop-'+os.path.basename(D)+'.log'):
    m=re.match(r'\[ERROR\] '+re.escape(D)+r'/target/src/([^:]+):\s*(?:\((\d+), *\d+\)|\[(\d+),\d+\])\s*(.*)',l.rstrip())
    if not m or m.group(1) in seen: continue
    f=m.group(1); n=int(m.group(2) or m.group(3)); msg=m.group(4)
    try: src=open(D+'/target/src/'+f).read().splitlines()[n-1].strip()
    except Exception: src=''
    if 'Redeclaration' in msg or 'duplicate class' in msg: why='another copy of the same class'
    elif src.startswith('import '): why='needs '+src[7:].rstrip(';')
    else: why=msg+' | '+src[:80]
    seen[f]=why
with open(D+'/target/bad.txt','w') as o:
    for f,w in seen.items(): o.write(f'{f}  # {w}\n')
PY
  if [ ! -s target/bad.txt ]; then echo "error outside the sources:"; grep ERROR /tmp/loop-$(basename "$D").log | head; exit 1; fi
  echo "round $i: excluded $(wc -l < target/bad.txt) more:"; cat target/bad.txt
  cat target/bad.txt >> build/excluded.txt; sort -o build/excluded.txt build/excluded.txt
done
