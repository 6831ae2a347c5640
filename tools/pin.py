# Writes src/main/res/values/public.xml: each resource the app ships (its own res/ and the AARs' res/ unpacked by a build)
# that com.nordenex.quwensdk.R names is pinned to its number there. Run after adding resources: python3 tools/pin.py
import re, os, glob
base=os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
rj=open(base+'/src/main/java/com/nordenex/quwensdk/R.java').read()
ids={}; cur=None
for line in rj.splitlines():
    m=re.search(r'class (\w+)',line)
    if m: cur=m.group(1); continue
    m=re.search(r'int (\w+) = (\d+);',line)
    if m and cur!='styleable': ids[(cur,m.group(1))]=int(m.group(2))
have=set()
resdirs=[base+'/src/main/res']+glob.glob(base+'/target/aapt/unpacked/*/res')
for rd in resdirs:
  for d in os.listdir(rd):
    t=d.split('-')[0]
    for f in os.listdir(os.path.join(rd,d)):
        p=os.path.join(rd,d,f)
        if f=='public.xml': continue
        if t!='values': have.add((t,f.split('.')[0]))
        txt=open(p,errors='ignore').read() if f.endswith('.xml') else ''
        for m in re.finditer(r'@\+id/(\w+)',txt): have.add(('id',m.group(1)))
        if t=='values':
            for m in re.finditer(r'<(string|color|dimen|style|bool|integer|string-array|integer-array|array|attr|item|plurals|drawable)\b([^>]*)>',txt):
                tag,attrs=m.groups()
                n=re.search(r'name="([^"]+)"',attrs)
                if not n: continue
                name=n.group(1)
                if tag=='attr':
                    if name.startswith('android:'): continue
                    have.add(('attr',name)); continue
                if tag=='item':
                    ty=re.search(r'type="(\w+)"',attrs)
                    if not ty: continue
                    tag=ty.group(1)
                tag={'string-array':'array','integer-array':'array'}.get(tag,tag)
                have.add((tag,name.replace('.','_')))
out=['<?xml version="1.0" encoding="utf-8"?>','<!-- Pins each resource that com.nordenex.quwensdk.R names to its number there. -->','<resources>']
styles_named={n for (t,n) in ids if t=='style'}
for (t,n),v in sorted(ids.items(), key=lambda x:x[1]):
    if (t,n) in have:
        name=n
        if t=='style':
            # find the real dotted name in res
            name=n
            for rd in resdirs:
                for f in glob.glob(rd+'/values*/*.xml'):
                    m=re.search(r'<style name="('+n.replace('_','[._]')+r')"',open(f,errors='ignore').read())
                    if m: name=m.group(1)
        out.append('    <public type="%s" name="%s" id="0x%08x" />'%(t,name,v))
out.append('</resources>')
open(base+'/src/main/res/values/public.xml','w').write('\n'.join(out)+'\n')
print(len(out)-4,'pinned')
