#!/usr/bin/env python3
"""Stand-in for the app's server (the hosts of Api, BaseActivity/BaseFragment.request and the full URLs the
app calls), which cannot be had. It answers every request the app sends with its own logic over data.json
(goods of the three sources tb/pdd/jd, categories, materials, menus, notices, shop orders ...) and over
users, favourites, footprints, claimed orders and withdrawals kept in memory (saved to --state FILE if given).

  python3 stubs/server/server.py --port N [--state FILE]      (N=0 picks a free port)

It prints `LISTENING <port>` first. It cannot send an SMS, so each code is printed as `SMS <phone> <code>`.
Requests are form POSTs (query and form merged); `do` (and `type`/`ajax`) pick the operation. A refusal
answers status "444" + msg (what activities test) and error "1" (what fragments test).
"""
import argparse, base64, datetime, hashlib, json, os, random, re, struct, threading, traceback, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'), encoding='utf-8'))
GOODS = {g['id']: g for g in DATA['goods']}
CATS = {c['id']: c for c in DATA['categories']}
S = {'users': {}, 'codes': {}, 'claimed': {}, 'searches': {}, 'uploads': {}}
LOCK = threading.Lock()
PAGE = 10
BASE = ''          # http://127.0.0.1:<port>
STATE_FILE = None
LM = {'tb': '1', 'pdd': '2', 'jd': '3'}
SRC = {'tb': '淘宝', 'pdd': '拼多多', 'jd': '京东'}


class Refuse(Exception):
    pass


def num(s, d=0.0):
    try:
        return float(s)
    except (TypeError, ValueError):
        return d


def money(x):
    return '%.2f' % x


def fmt(t):
    return t.strftime('%Y-%m-%d %H:%M:%S')


def today():
    return datetime.date.today()


def img(name):
    return '%s/img/%s.png' % (BASE, name)


def url(v):
    """Paths in data.json ("/img/..", "/page/..") point at this server."""
    if isinstance(v, str):
        return BASE + v if v.startswith('/') else v
    if isinstance(v, list):
        return [url(x) for x in v]
    if isinstance(v, dict):
        return {k: url(x) for k, x in v.items()}
    return v


def page(rows, p):
    n = max(int(num(p.get('page'), 1)), 1)
    return rows[(n - 1) * PAGE:n * PAGE]


# ---- goods ----
def endprice(g):
    return num(g['price']) - num(g['coupon'])


def tk(g, paid):  # the user's share of the commission on an amount
    return paid * num(g['rate']) / 100 * num(DATA['rate'])


def pics(g):
    return [img('good_%s_%d' % (g['id'], i)) for i in (1, 2, 3)]


def row(g, digit=False):
    """GoodBean of a list row. Search and detail screens read shoptype "1" for Tmall, the others "B"."""
    tm = g['tmall'] == '1'
    return {'itemid': g['id'], 'itemtitle': g['title'], 'itemprice': g['price'], 'itemendprice': money(endprice(g)),
            'couponmoney': g['coupon'], 'itemsale': g['sales'], 'tkmoney': money(tk(g, endprice(g))),
            'itempic': pics(g)[0], 'shoptype': ('1' if tm else '0') if digit else ('B' if tm else 'C'),
            'lm': LM[g['src']], 'rate': g['rate'], 'shop_title': g['shop']}


def detail(g):
    v = row(g, True)
    h = hashlib.md5(g['id'].encode()).hexdigest()
    start, end = today() - datetime.timedelta(2), today() + datetime.timedelta(7 + int(g['id'][-2:]) % 20)
    has = num(g['coupon']) > 0
    if g['src'] == 'tb':
        link = 'https://uland.taobao.com/coupon/edetail?itemId=%s&pid=%s' % (g['id'], DATA['index']['pid'])
        page_url = 'https://item.taobao.com/item.htm?id=' + g['id']
    elif g['src'] == 'pdd':
        link = page_url = 'https://mobile.yangkeduo.com/duo_coupon_landing.html?goods_id=%s&pid=%s' % (g['id'], DATA['index']['pid'])
    else:
        link = page_url = 'https://item.jd.com/%s.html' % g['id']
    v.update({'couponstarttime': start.strftime('%Y-%m-%d 00:00:00') if has else '',
              'couponendtime': end.strftime('%Y-%m-%d 23:59:59') if has else '',
              'coupon_end_time': end.strftime('%Y-%m-%d 23:59:59') if has else '1970-01-01 08:00:00',
              'couponurl': link, 'url': page_url, 'url1': link, 'url2': 'https://s.click.example/' + h[:8],
              'short_url': 'https://s.click.taobao.com/' + h[:7], 'taokouling': '￥%s￥' % h[:11].upper(),
              'wenan': '%s\n原价%s 券后%s' % (g['title'], g['price'], v['itemendprice']), 'videoid': g['video'],
              'itempic5': pics(g), 'small_images': {'string': pics(g)}})
    return v


def short(g):  # favourite / footprint row
    return {'goodsid': g['id'], 'title': g['title'], 'itemprice': g['price'], 'itemendprice': money(endprice(g)),
            'couponmoney': g['coupon'], 'itemsale': g['sales'], 'picurl': pics(g)[0], 'rate': g['rate'],
            'lm': LM[g['src']], 'type': g['src']}


def find(src=None, kw='', cid='', hd='', lo=None, hi=None, tmall=False, free=False):
    out = []
    for g in DATA['goods']:
        text = g['title'] + g['sub'] + g['shop'] + CATS[g['cid']]['title']
        e = endprice(g)
        if (src and g['src'] != src) or any(w not in text for w in kw.split()) or (cid and g['cid'] != cid) \
                or (hd == '5' and g['video'] == '0') or (hd in ('1', '2', '3') and hd not in g['hd']) \
                or (lo is not None and e < lo) or (hi is not None and e > hi) \
                or (tmall and g['tmall'] != '1') or (free and g['free'] != '1'):
            continue
        out.append(g)
    return out


SORTS = {'price': endprice, 'sales': lambda g: num(g['sales']), 'coupon': lambda g: num(g['coupon']),
         'money': lambda g: tk(g, endprice(g)), 'new': lambda g: int(g['id'])}
PX_TB = {'1': 'price_desc', '2': 'price_asc', '3': 'sales_desc', '4': 'sales_asc'}
PX_LX = {'1': 'sales_desc', '2': 'coupon_desc', '4': 'price_asc'}
PX_PDD = {'3': 'price_asc', '4': 'price_desc', '5': 'sales_asc', '6': 'sales_desc', '14': 'money_desc'}
PX_JD = {'2': 'sales_desc', '3': 'money_desc', '4': 'price_asc', '5': 'price_desc', '6': 'sales_asc'}


def order(rows, how):  # how = "<key>_<asc|desc>"; none keeps the data order
    if not how:
        return rows
    key, _, d = how.partition('_')
    return sorted(rows, key=SORTS[key], reverse=d == 'desc')


def goods_list(rows, p, digit=False):
    return {'data': [row(g, digit) for g in page(rows, p)]}


def material(mid):
    m = DATA['materials'].get(mid or '')
    if m and 'items' in m:  # a hand-picked list (母婴专区's age tabs)
        return [GOODS[i] for i in m['items']]
    return order(find('tb', cid=m.get('cid', '')), m.get('sort')) if m else []


def walk(nodes):
    for n in nodes:
        yield n
        for x in walk(n.get('data', [])):
            yield x


def zone(zid):
    return next((n for n in walk(DATA['zones']) if n['id'] == zid), None)


def lookup(text, src=None):  # a pasted link (an item id in it) or a title
    for d in re.findall(r'\d{6,}', text):
        if d in GOODS and (not src or GOODS[d]['src'] == src):
            return GOODS[d]
    return next((g for g in DATA['goods'] if text and (not src or g['src'] == src)
                 and (g['title'] in text or text in g['title'])), None)


def searched(kw):
    if kw:
        S['searches'][kw] = S['searches'].get(kw, 0) + 1


# ---- users ----
def by(key, value):
    return next((u for u in S['users'].values() if value and u[key] == value), None)


def need(p):
    u = by('uid', p.get('uid', ''))
    if not u:
        raise Refuse('请先登录')
    return u


def who(p):
    return by('uid', p.get('uid', ''))


def new_user(tel):
    userid = str(10001 + len(S['users']))
    code = ''.join(random.choice('ABCDEFGHJKLMNPQRSTUVWXYZ23456789') for _ in range(6))
    while by('yaoqingma', code):
        code = ''.join(random.choice('ABCDEFGHJKLMNPQRSTUVWXYZ23456789') for _ in range(6))
    u = {'userid': userid, 'uid': os.urandom(16).hex(), 'openid': 'o' + os.urandom(8).hex(), 'tel': tel,
         'nickname': tel[:3] + '****' + tel[-4:], 'avatar': '', 'yaoqingma': code,
         'helpid': '0', 'update_yaoqingma': '1', 'taobao_sign': '0', 'createtime': fmt(datetime.datetime.now()),
         'favs': [], 'prints': [], 'draws': [], 'xj': '0.00', 'newcomer': ''}
    S['users'][userid] = u
    return u


def check_code(tel, code):
    if not code or S['codes'].get(tel) != code:
        raise Refuse('验证码错误')


def avatar(u):  # a placeholder until the user uploads one
    return u['avatar'] or img('avatar_' + u['userid'])


def fans(u):
    return [x for x in S['users'].values() if x['helpid'] == u['userid']]


def level(u):
    n = len(fans(u))
    return [t for m, t in DATA['levels'] if n >= m][-1]


def my_orders(u):
    return sorted((ORDERS[c] for c, uid in S['claimed'].items() if uid == u['userid']), key=lambda o: o['add'], reverse=True)


def balances(u):
    os_ = my_orders(u)
    settled = sum(o['jl'] for o in os_ if o['sh'] == '2')
    drawn = sum(num(w['credit2']) for w in u['draws'] if w['kind'] == 'tx')
    return {'credit2': money(settled - drawn), 'the_money': money(sum(o['jl'] for o in os_ if o['sh'] == '1')),
            'all_money': money(settled)}


def member(p):
    u = need(p)
    b = balances(u)
    m = {k: u[k] for k in ('userid', 'nickname', 'yaoqingma', 'helpid')}
    m.update(avatar=avatar(u), level=level(u), credit2=b['credit2'])
    return {'status': '1', 'userid': u['userid'], 'member': m, 'the_money': b['the_money'], 'all_money': b['all_money'],
            'taobao_sign': u['taobao_sign'], 'update_yaoqingma': u['update_yaoqingma']}


def sms(p):
    tel = p.get('tel', '')
    if not re.fullmatch(r'1\d{10}', tel):
        raise Refuse('请输入正确的手机号')
    S['codes'][tel] = '%06d' % random.randrange(10 ** 6)
    print('SMS %s %s' % (tel, S['codes'][tel]), flush=True)
    return {'status': '1', 'msg': '验证码已发送'}


def logins(p):
    tel = p.get('pcuser', '')
    check_code(tel, p.get('code'))
    del S['codes'][tel]
    u = by('tel', tel) or new_user(tel)
    return {'status': '1', 'msg': '登录成功', 'data': {k: u[k] for k in ('uid', 'openid', 'userid', 'helpid')}}


def account(p):  # RegistActivity / SetPswActivity URLs: ...&m=Account&a=get_captcha|register|set_password
    a, tel = p.get('a'), p.get('mobile', '')
    if a == 'get_captcha':
        return sms({'tel': tel})
    check_code(tel, p.get('captcha'))
    u = by('tel', tel) or new_user(tel)
    if a == 'register':
        return {'status': '1', 'msg': '验证成功', 'userid': u['userid']}
    if a == 'set_password':
        if len(p.get('password', '')) < 6:
            raise Refuse('密码长度至少为六位数')
        u['password'] = hashlib.sha256(p['password'].encode()).hexdigest()
        del S['codes'][tel]
        return {'status': '1', 'msg': '注册成功'}
    raise Refuse('未知的操作')


def update_info(p):
    u, t = need(p), p.get('type')
    if t == 'update_nickname' or t == 'update_img':
        key, value = ('nickname', 'nickname') if t == 'update_nickname' else ('avatar', 'img')
        if not p.get(value, '').strip():
            raise Refuse('内容不能为空')
        u[key] = p[value].strip()
        return {'status': '1', 'msg': '修改成功'}
    if t == 'taobao_sign':
        u['taobao_sign'] = '1'
        u['taobao'] = {k: p.get(k, '') for k in ('nick', 'open_id', 'top_access_token', 'open_sid', 'avatar_url')}
        return {'status': '1', 'msg': '授权成功'}
    if t == 'tlj_url':  # newcomer gift: one item of the newcomer list, once per user
        g = GOODS.get(p.get('itemid', ''))
        if not g or g['id'] not in DATA['newcomer']['items']:
            return {'status': '0', 'msg': '该商品不是新人福利商品'}
        if u['newcomer']:
            return {'status': '0', 'msg': '新人福利只能领取一次'}
        u['newcomer'] = g['id']
        return {'status': '1', 'msg': detail(g)['couponurl']}
    if t == 'fs_list':
        rows = [{'avatar': avatar(x), 'nickname': x['nickname'], 'tel': x['tel'][:3] + '****' + x['tel'][-4:],
                 'level': level(x), 'createtime': x['createtime']} for x in fans(u)]
        return {'data': {'list': rows, 'count': str(len(rows))}}
    if t == 'ad_list':
        return {'data': [{'pic': x} for x in url(DATA['posters'])], 'yaoqingma': u['yaoqingma'],
                'url': BASE + '/page/invite?yaoqingma=' + u['yaoqingma']}
    code = p.get('yaoqingma', '').strip().upper()
    if t == 'update_yaoqingma':
        if u['update_yaoqingma'] != '1':
            raise Refuse('邀请码只能修改一次')
        if not re.fullmatch(r'[A-Z0-9]{4,10}', code):
            raise Refuse('邀请码须为4-10位字母或数字')
        if by('yaoqingma', code):
            raise Refuse('该邀请码已被使用')
        u['yaoqingma'], u['update_yaoqingma'] = code, '0'
        return {'status': '1', 'msg': '修改成功'}
    if t == 'update_helpid':
        inviter = by('yaoqingma', code)
        if not inviter:
            raise Refuse('邀请码不存在')
        if inviter is u:
            raise Refuse('不能填写自己的邀请码')
        if u['helpid'] != '0':
            raise Refuse('已填写过邀请码')
        u['helpid'] = inviter['userid']
        return {'status': '1', 'msg': '填写成功', 'helpid': u['helpid']}
    raise Refuse('未知的操作')


# ---- catalogue ----
def index(p):
    return dict(url(DATA['index']), rate=DATA['rate'], tpye_list=DATA['promote_types'],
                fzlist=[{'id': c['id'], 'title': c['title']} for c in DATA['categories']] + [{'id': '', 'title': '全部'}],  # '': all goods
                tjlist=[row(g) for g in order(find('tb'), 'sales_desc')[:6]])


def newcatpost(p):
    hd, hi = p.get('hd', ''), num(p.get('price2'), None)
    if hd == '9.9':
        hd, hi = '', 9.9
    rows = find('tb', cid=p.get('type', ''), hd=hd, hi=hi)
    return goods_list(order(rows, PX_LX.get(p.get('lx') or p.get('px'))), p)


def cqlistajax(p):
    searched(p.get('key', '').strip())
    return goods_list(order(find('tb', kw=p.get('key', '')), PX_LX.get(p.get('lx'))), p)


def tbapi(p):
    if p.get('ajax') == 'search_list':
        kw = p.get('keywords', '').strip()
        searched(kw)
        rows = find('tb', kw=kw, lo=num(p.get('start_price'), None), hi=num(p.get('end_price'), None),
                    tmall=p.get('is_tmall') == '1', free=p.get('need_free_shipment') == '1')
        return goods_list(order(rows, PX_TB.get(p.get('px'))), p, True)
    if p.get('ajax') == 'material_list':
        return goods_list(material(p.get('material') or p.get('MaterialId')), p)
    raise Refuse('未知的操作')


def view(src):
    def h(p):
        g = GOODS.get(p.get('itemid', ''))
        if not g or g['src'] != src:
            raise Refuse('商品已下架')
        u = who(p)
        if u:  # footprint: one per item and day, newest first
            day = today().isoformat()
            u['prints'] = [{'id': g['id'], 'day': day}] + [x for x in u['prints'] if (x['id'], x['day']) != (g['id'], day)][:99]
        fav = bool(u) and g['id'] in u['favs']
        return {'scview': 'true' if fav else 'false', 'msg': '', 'tbview': [], 'views': detail(g)}
    return h


def footprints(p):
    days = {}
    for x in need(p)['prints']:
        days.setdefault(x['day'], []).append(short(GOODS[x['id']]))
    return {'data': [{'time': d, 'data': rows} for d, rows in days.items()]}


def shoucang(p):
    u, gid = need(p), p.get('itemid', '')
    if gid in u['favs']:
        u['favs'].remove(gid)
        return {'status': '1', 'msg': '已取消收藏', 'scview': 'false'}
    if gid not in GOODS:
        raise Refuse('商品不存在')
    u['favs'].insert(0, gid)
    return {'status': '1', 'msg': '收藏成功', 'scview': 'true'}


def suggest(p):
    q, words = p.get('q', '').strip(), []
    for w in DATA['hot_words'] + [s for c in DATA['categories'] for s in [c['title']] + c['subs']] + [g['title'] for g in DATA['goods']]:
        if q and q in w and w not in words and find(kw=w):
            words.append(w)
    return {'result': [[w, str(len(find(kw=w)))] for w in words[:10]]}


def getdesc(p):  # mtop.taobao.detail.getdesc; the app cuts "//" off each src
    try:
        g = GOODS.get(json.loads(p.get('data', '{}')).get('id', ''))
    except (ValueError, AttributeError):
        g = None
    if not g:
        return {'api': 'mtop.taobao.detail.getdesc', 'ret': ['FAIL_SYS_ITEM_NOT_FOUND::商品不存在'], 'data': {}}
    host = BASE.split(':', 1)[1]
    html = '<p>%s</p>\n' % g['title'] + '\n'.join('<p><img src="%s/img/desc_%s_%d.png"/></p>' % (host, g['id'], i) for i in (1, 2, 3))
    return {'api': 'mtop.taobao.detail.getdesc', 'v': '6.0', 'ret': ['SUCCESS::调用成功'], 'data': {'pcDescContent': html}}


def hot(p):
    words = DATA['hot_words'] + [w for w in S['searches'] if w not in DATA['hot_words']]
    return [{'text': w} for w in sorted(words, key=lambda w: -S['searches'].get(w, 0))[:10]]


def promote_list(p):
    out = []
    for x in DATA['promotes']:
        if x['type'] != p.get('types'):
            continue
        g, r = GOODS.get(x['itemid']), url({k: v for k, v in x.items() if k not in ('type', 'imgs')})
        r.update(img_array=pics(g) if g else url(x.get('imgs', [])), status='0' if g or x['itemid'] == '0' else '1')
        if g:
            r.update(itemprice=g['price'], itemendprice=money(endprice(g)), couponmoney=g['coupon'], itemsale=g['sales'], lm=LM[g['src']])
        out.append(r)
    return out


def zq_list(p):
    z = zone(p.get('zqtype', ''))
    if not z:
        raise Refuse('专区不存在')
    ids = {g['id'] for n in walk([z]) if not n.get('data')  # a parent zone: the goods of its child zones
           for g in find('tb', cid=n.get('cid', ''), kw=n.get('q', ''), hi=num(n.get('max'), None))}
    rows = [g for g in DATA['goods'] if g['id'] in ids]
    return goods_list(order(rows, PX_TB.get(p.get('px'))), p)


def tree_list(p):
    z = zone(p.get('id', ''))
    if not z:
        raise Refuse('专区不存在')
    return url(z)


def material_list(p):
    if p.get('id') not in DATA['material_groups']:
        raise Refuse('榜单不存在')
    return [{'material': m, 'title': DATA['materials'][m]['title']} for m in DATA['material_groups'][p['id']]]


def type_list_info(p):
    how = p.get('sort', '').replace('total_sale_num', 'sales').replace('coupon_info_money', 'coupon').replace('new', 'new_desc')
    rows = order(find('tb', cid=p.get('cid', ''), kw=p.get('q', '')), how if how.partition('_')[0] in SORTS else None)
    return [{'tao_id': g['id'], 'title': g['title'], 'quanhou_jiage': money(endprice(g)), 'size': g['price'],
             'coupon_info_money': g['coupon'], 'sellCount': g['sales'], 'tkmoney': money(tk(g, endprice(g))),
             'pict_url': pics(g)[0], 'lm': '1'} for g in page(rows, p)]


def brand_info(p):
    g = lookup(p.get('url', ''), 'tb')
    if not g:
        raise Refuse('该商品暂无优惠')
    return detail(g)


def url_search(p):
    text = p.get('url', '').strip()
    g = lookup(text)
    return {'status': '1', 'data': detail(g)} if g else {'status': '1', 'msg': text}


def version(p):  # the jinritoutiao channel's builds (is_today=1) have their own release
    v = DATA['version_today' if p.get('is_today') == '1' else 'version']
    return {'status': '1', 'version': v['version'], 'msg': v['msg'], 'is_update': v['is_update'], 'url': BASE + '/download/' + v['file']}


AJAX = {
    # MainActivity reads this reply as UpdataBean too: its version is the app's own (app=android_<version>), offering nothing
    'encryption': lambda p: dict(status='1', version=p.get('app', '').rpartition('_')[2] or '0', name=p.get('name', ''),
                                 key=hashlib.md5(('zhizhu%s%s' % (p.get('name', ''), today())).encode()).hexdigest()),
    'floating_icon': lambda p: url(DATA['float']),
    'android_version_update': version,
    'url_search': url_search,
    'promotetype_list': lambda p: DATA['promote_types'],
    'promote_list': promote_list,
    'tree_list': tree_list,
    'type_list': lambda p: [{'id': c['id'], 'title': c['title'], 'data': [{'title': s, 'picurl': img('sub_%s_%d' % (c['id'], i))}
                                                                           for i, s in enumerate(c['subs'])]} for c in DATA['categories']],
    'type_list_info': type_list_info,
    'fghuofong_list': lambda p: {'data': page(url(DATA['activities']), p)},
    'hot_search_list': hot,
    'material_list': material_list,
    'zq_list': zq_list,
    'variable': lambda p: DATA['source_types'],
    'brand_info': brand_info,
    'brand_infos': brand_info,
    'welfare_list': lambda p: url(DATA['welfare']) if who(p) else [],  # HomeFragment's welfare offer, for members
}


def unknown(p):
    raise Refuse('未知的操作')


def user_api(p):  # newcomer 0-yuan list; status "0" once the user has had the gift
    if p.get('ajax') != 'yyg_list':
        raise Refuse('未知的操作')
    u, nc = who(p), DATA['newcomer']
    data = [{'itemid': g['id'], 'itemtitle': g['title'], 'itemprice': g['price'], 'itemsale': g['sales'],
             'itempic': pics(g)[0], 'subsidies': money(min(num(nc['money']), endprice(g)))} for g in (GOODS[i] for i in nc['items'])]
    return {'status': '0' if u and u['newcomer'] else '1', 'money': nc['money'], 'data': data}


# ---- money ----
ORDERS = {}
for _o in DATA['orders']:
    _g = GOODS[_o['itemid']]
    _t = datetime.datetime.combine(today() - datetime.timedelta(_o['days_ago']), datetime.time(10, 20, 30))
    ORDERS[_o['orderid']] = dict(_o, g=_g, add=_t, jl=round(tk(_g, num(_o['money'])), 2),
                                 acc=_t + datetime.timedelta(15) if _o['sh'] == '2' else None)


def coupon_row(o):
    g = o['g']
    return {'title': g['title'], 'orderid': o['orderid'], 'addtime': fmt(o['add']), 'money': o['money'], 'jl': money(o['jl']),
            'sh': o['sh'], 'account_time': o['acc'].strftime('%Y-%m-%d') if o['acc'] else '', 'pict_url': pics(g)[0],
            'logo': img('logo_' + g['src']), 'itemid': g['id'], 'url': '', 'source_type': g['src'], 'type': SRC[g['src']] + '订单'}


def addorder(p):
    u, code = need(p), p.get('code', '').strip()
    if not code:
        raise Refuse('请输入订单号')
    if code not in ORDERS:
        raise Refuse('未找到该订单，请稍后再试')
    if code in S['claimed']:
        raise Refuse('该订单已添加' if S['claimed'][code] == u['userid'] else '该订单已被他人认领')
    S['claimed'][code] = u['userid']
    return {'status': '1', 'msg': '添加成功'}


def orders_by(p, done):  # op: qb all, df pending, yf done, sx invalid; source_type "" = all
    sh = {'df': ('1',), 'yf': done, 'sx': ('4',)}.get(p.get('op'))
    st = p.get('source_type', '')
    return [o for o in my_orders(need(p)) if (not st or o['g']['src'] == st) and (not sh or o['sh'] in sh)]


def earnings(u):
    d, os_ = today(), [o for o in my_orders(u) if o['sh'] != '4']
    first = d.replace(day=1)
    last = (first - datetime.timedelta(1)).replace(day=1)

    def part(test):
        rows = [o for o in os_ if test(o['add'].date())]
        return str(len(rows)), money(sum(o['jl'] for o in rows))
    r = {}
    for key, test in (('td', lambda x: x == d), ('yd', lambda x: x == d - datetime.timedelta(1)), ('syd', lambda x: last <= x < first)):
        r[key + 'forder'], r[key + 'fygorder'] = part(test)
    r['alldfygorder'] = part(lambda x: True)[1]
    r.update(balances(u))
    return {'data': r}


def member_ajax(p):
    u, t = need(p), p.get('type')
    if t == 'earnings_list':
        return earnings(u)
    if t == 'order_list':  # status 0 settled, 1 invalid; grouped by month
        groups = {}
        for o in my_orders(u):
            if o['sh'] == ('4' if p.get('status') == '1' else '2'):
                groups.setdefault((o['acc'] or o['add']).strftime('%Y-%m'), []).append(o)
        return {'data': [{'time': k, 'money': money(sum(o['jl'] for o in v)),
                          'list': [{'title': o['g']['title'], 'money': o['money'], 'createtime': fmt(o['add']), 'jl': money(o['jl']),
                                    'jstime': fmt(o['acc']) if o['acc'] else 'false'} for o in v]} for k, v in groups.items()]}
    if t in ('withdrawals_list', 'withdrawal_list'):
        return {'withdrawal_list': [{k: w[k] for k in ('id', 'createtime', 'credit2', 'sh', 'dresult')} for w in reversed(u['draws'])]}
    raise Refuse('未知的操作')


def draw(u, amount, kind, p):
    if not p.get('zfbuid', '').strip() or not p.get('tname', '').strip():
        raise Refuse('请填写支付宝账号和真实姓名')
    u['draws'].append({'id': str(sum(len(x['draws']) for x in S['users'].values()) + 1), 'createtime': fmt(datetime.datetime.now()),
                       'credit2': money(amount), 'sh': '0', 'dresult': '审核中', 'kind': kind, 'zfbuid': p['zfbuid'], 'tname': p['tname']})


def tixian(p):
    u, amount = need(p), num(p.get('money'))
    if amount <= 0:
        raise Refuse('请输入提现金额')
    if amount > num(balances(u)['credit2']) + 1e-9:
        raise Refuse('余额不足')
    draw(u, amount, 'tx', p)
    return {'status': '0', 'message': '提现申请已提交，请等待审核'}


def ttlxj(p):  # 天天领现金: each share adds to the cash balance, withdrawn whole once over the minimum
    u, a, t = need(p), p.get('ajax'), DATA['ttlxj']
    if a == 'info_add':
        u['xj'] = money(num(u['xj']) + num(t['share_reward']))
        return {'status': '1', 'msg': '分享成功', 'xj': u['xj']}
    if a == 'withdrawal':
        if num(u['xj']) < num(t['min']):
            raise Refuse('现金满%s元才可提现' % t['min'])
        draw(u, num(u['xj']), 'xj', p)
        u['xj'] = '0.00'
        return {'status': '1', 'message': '提现申请已提交'}
    raise Refuse('未知的操作')


DO = {
    'member_api': member, 'logins_api': logins, 'sms': sms, 'index_api': index, 'Newcatpost': newcatpost,
    'cqlistajax': cqlistajax, 'ajax_api': lambda p: AJAX.get(p.get('type'), unknown)(p),
    'user_api': user_api, 'views_api': view('tb'), 'pddview_api': view('pdd'), 'jdview_api': view('jd'),
    'shoucang_api': shoucang, 'shoucanglist_api': lambda p: {'sclist': [short(GOODS[i]) for i in need(p)['favs']]},
    'footprintlist_api': footprints, 'update_info_api': update_info, 'member_ajax_api': member_ajax,
    'orderlists_api': lambda p: dict(balances(need(p)), order=[coupon_row(o) for o in orders_by(p, ('2',))]),
    'orderlist_api': lambda p: {'order': [coupon_row(o) for o in page(orders_by(p, ('2', '4')), p)]},
    'orderlistss_api': lambda p: {'order': [coupon_row(o) for o in page(orders_by(p, ('2',)), p)]},
    'news_api': lambda p: {'data': page(url([n for n in DATA['notices'] if n['type'] == p.get('type', '1')]), p)},
    'kfqq_api': lambda p: url(DATA['kf']), 'addorder_api': addorder, 'tixianpost_api': tixian, 'ttlxj_api': ttlxj,
    'tbapi': tbapi, 'pddgoodslist_api': lambda p: goods_list(order(find('pdd', kw=p.get('key', '')), PX_PDD.get(p.get('sort_type'))), p),
    'jdcjgoodslist_api': lambda p: goods_list(order(find('jd', kw=p.get('key', '')), PX_JD.get(p.get('px'))), p),
}
for _d in ('sshottop1111_api', 'muying_api', 'pptop1111_api', 'hhgyb1111_api'):
    DO[_d] = lambda p: goods_list(material(p.get('material') or p.get('MaterialId')), p)


# ---- files ----
def png(rgb, w=48, h=48):
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress((b'\x00' + bytes(rgb) * w) * h)) + chunk(b'IEND', b'')


def picture(name):
    if name in S['uploads']:
        return 'image/jpeg' if name.endswith('.jpg') else 'image/png', base64.b64decode(S['uploads'][name])
    return 'image/png', png([128 + (c >> 1) for c in hashlib.md5(name.encode()).digest()[:3]])  # a pale colour per name


def upload(body, ctype):
    data = body
    m = re.search(r'boundary="?([^";]+)', ctype)
    if m:
        data = b''
        for part in body.split(b'--' + m.group(1).encode()):
            head, _, rest = part.partition(b'\r\n\r\n')
            if b'filename=' in head or b'image/' in head:
                data = rest[:-2] if rest.endswith(b'\r\n') else rest
                break
    if not data:
        raise Refuse('没有收到图片')
    name = 'up%d.%s' % (len(S['uploads']) + 1, 'jpg' if data[:2] == b'\xff\xd8' else 'png')
    S['uploads'][name] = base64.b64encode(data).decode()
    return {'status': '1', 'url': BASE + '/img/' + name}


def route(path, p, body, ctype):
    if path.startswith('/img/'):
        return picture(path[5:])
    if path.startswith('/attachment/images/'):  # the home tab's header pictures
        return picture(path[19:])
    if path.startswith('/download/'):
        return 'application/vnd.android.package-archive', ('stand-in package %s\n' % DATA['version']['version']).encode()
    if path.startswith('/page/'):
        return 'text/html; charset=utf-8', ('<html><body><h3>%s</h3></body></html>' % path[6:]).encode()
    if path == '/sug':
        return suggest(p)
    if '/mtop.taobao.detail.getdesc/' in path:
        return getdesc(p)
    if path.startswith('/portal/Lists/index'):
        return page(url(DATA['portal'].get(p.get('id'), [])), p)
    if p.get('do') == 'upload':
        return upload(body, ctype)
    if p.get('m') == 'Account':
        return account(p)
    if p.get('do') not in DO:
        raise Refuse('未知的请求')
    return DO[p['do']](p)


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        parts = urlsplit(self.path.encode('latin-1').decode('utf-8', 'replace'))
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        ctype = self.headers.get('Content-Type', '')
        p = dict(parse_qsl(parts.query, keep_blank_values=True))
        if body and not ctype.startswith(('multipart', 'image', 'application/octet')):
            p.update(parse_qsl(body.decode('utf-8', 'replace'), keep_blank_values=True))
        code = 200
        with LOCK:
            try:
                out = route(parts.path, p, body, ctype)
            except Refuse as e:
                out = {'status': '444', 'msg': str(e), 'error': '1'}
            except Exception:
                traceback.print_exc()
                code, out = 500, {'status': '444', 'msg': '服务器错误', 'error': '1'}
            if STATE_FILE and not parts.path.startswith(('/img/', '/attachment/', '/page/', '/download/')):
                with open(STATE_FILE + '.tmp', 'w', encoding='utf-8') as f:
                    json.dump(S, f, ensure_ascii=False)
                os.replace(STATE_FILE + '.tmp', STATE_FILE)
        ctype, data = out if isinstance(out, tuple) else ('application/json; charset=utf-8', json.dumps(out, ensure_ascii=False).encode())
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST

    def log_message(self, *args):
        pass


def main():
    global BASE, STATE_FILE
    ap = argparse.ArgumentParser(description='Stand-in for the app server')
    ap.add_argument('--port', type=int, default=0)
    ap.add_argument('--state', help='file to keep users, orders etc. between runs')
    a = ap.parse_args()
    STATE_FILE = a.state
    if STATE_FILE and os.path.exists(STATE_FILE):
        S.update(json.load(open(STATE_FILE, encoding='utf-8')))
    srv = ThreadingHTTPServer(('127.0.0.1', a.port), Handler)
    BASE = 'http://127.0.0.1:%d' % srv.server_address[1]
    print('LISTENING %d' % srv.server_address[1], flush=True)
    srv.serve_forever()


if __name__ == '__main__':
    main()
