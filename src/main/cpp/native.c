/*
 * libnative.so: the device protocol and the key-map items behind com.ixlevo.ect.Native.
 * It builds every request frame the app writes to the device, parses every reply frame the app
 * reads, and keeps the items of the key map behind long handles.
 *
 * ======================================== WIRE FORMAT ========================================
 * Every frame, both ways, is   AA  op  n  payload[n]      (n <= 127; the frame is n + 3 bytes)
 *   request (app -> device):   byte 1 = op               (one frame per write, no checksum)
 *   reply   (device -> app):   byte 1 = 0x80 | op        (send each as one notification)
 * The app matches a reply to its request by op alone: answer each request once, in order (0x0D with
 * count replies); 0x88 key/mouse and 0x8E reports may come unasked.
 * In the payloads: b = one unsigned byte, c = one signed byte, w = unsigned 16-bit, s = signed
 * 16-bit; 16-bit numbers are little-endian (low byte first). Status: 0 = success, else failure.
 *
 * op    request payload                          reply payload
 * 0x01  info:    w width, w height, b year (yy), info: w width, w height, b os (0 = Android),
 *                b month (1-12), b day, b os           b usb1, b usb2, b bat, b errorCode,
 *                (width/height: the phone's short      b workMode, b tableCount, then three
 *                 and long side)                       strings, each b length + bytes: uuid
 *                                                      (<= 16 bytes, length 0 = none), firmware
 *                                                      version, hardware version (ASCII, <= 32)
 * 0x02  set mode: b enter (1 enter, 0 leave)     b status
 * 0x03  set map:  map record (below)             b status
 * 0x04  read map: b index                        map record of that slot (type 0 if empty)
 * 0x05  save map (the set entries): empty        b status
 * 0x06  update (go to DFU bootloader): empty     b status
 * 0x07  reset: empty                             b status
 * 0x08  read key/mouse: b enable (1 on, 0 off)   b 0, b status
 *       then, while on, unsolicited key and mouse reports under the same reply code 0x88:
 *          key:   b 1, b modifiers (bit 0 LCtrl, 1 LShift, 2 LAlt, 3 LGui, 4 RCtrl, 5 RShift,
 *                 6 RAlt, 7 RGui), b key1 .. b key6 (HID usage codes, 0 = none)
 *          mouse: b 2, b buttons (1 left, 2 right, 4 middle, 8 side down, 16 side up),
 *                 s x, s y (movement), c wheel (> 0 up, < 0 down, 0 none)
 * 0x09  switch os (to Android): w short side,    b status
 *                               w long side
 * 0x0A  heartbeat: b 0, b 0, b 0                 b usb1, b usb2, b bat, b errorCode,
 *                                                b rsv1, b rsv2, b rsv3, b rsv4
 * 0x0B  clear map: empty                         b status
 * 0x0C  batch save: map record (sent instead of 0x03 once set*CmdCode(0x0C) marked the item;
 *                   the app reads no 0x8C reply)
 * 0x0D  batch read: b first index, b count       count frames 0x8D, each one map record, for
 *                                                indexes first .. first + count - 1
 * 0x0E  (no request)                             fly mouse, unsolicited: b screenDir, s x,
 *                                                s y (0..2048 scale, < 0 = none), b buttons
 *
 * Map record (19 bytes, the payload of 0x03/0x0C requests and of 0x84/0x8D replies):
 *   b type, b index, b keyUse, b keyCode, b keyFunc, w startX, w startY, w A, w B, w C, w D, w E
 *   type 0 is an empty slot (the rest is then ignored). keyUse 0 = slot free, 1 = in use.
 *   keyFunc: 0 keyCode is a HID usage code, 1 modifier bits, 2 mouse button bits, 4 wheel.
 *   startX/startY are on the 0..2048 scale. Unused A..E are 0.
 *   type            index   keyCode/keyFunc  A           B             C           D          E
 *   1 click         slot    key              djMode      lxdjCount
 *   2 mouse config  slot    key              fpsMode     mulX          mulY        auxShoot   autoRela
 *   3 swipe         slot    key              hpMode      hdPix         hdTime (ms)
 *   4 mouse rotate  1       0                mulX        mulY
 *   5 direction key 0       switch key       mode        movePix       delay
 *   6 macro click   slot    trigger key      macroIndex  intervalTime  actionTime
 *   7 macro swipe   slot    trigger key      macroIndex  intervalTime  actionTime  hpMode     hdPix
 *   8 macro info    slot    trigger key      total       triggerMode   stopKeyCode stopKeyFunc
 *   9 fly mouse     slot    key              mulX        mulY
 *   (macro info has no position: startX = startY = 0.)
 * =============================================================================================
 *
 * Handles: every make* and copy* returns a handle (generation << 16 | slot), never 0 or -1.
 * Any release* frees any handle; a stale or released handle is ignored: getters give -1,
 * setters and release do nothing, copy gives -1, compare gives false, *CmdValue an empty array.
 * A map item, built or parsed, keeps its fields in v[] in record order, so one encoder, parser,
 * copy and compare serve all nine kinds, and a Cmd getter and its plain twin read the same slot.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdlib.h>
#include <string.h>

/* map item slots, in record order; OP is the opcode its frame is sent with (not in the record) */
enum { T, IX, USE, KC, KF, SX, SY, A, B, C, D, E, OP, NV };
#define REC "bbbbbwwwwwww"

typedef struct {
    int map;                   /* 1: a map item, its frame is encoded from v[] when asked */
    int v[NV];                 /* fields: a map item's slots, or a reply's fields in order */
    unsigned char frame[32];   /* a built request frame */
    int n;
    char str[2][33];           /* info reply: firmware version, hardware version */
    unsigned char uuid[16];
    int nuuid;
} Obj;

#define SLOTS 65536
static Obj *slot[SLOTS];
static jlong gen[SLOTS], lastGen;
static int cursor;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static jlong add(Obj *o) {
    jlong h = -1;
    pthread_mutex_lock(&lock);
    for (int k = 0; k < SLOTS && h == -1; k++) {
        int i = (cursor + k) % SLOTS;
        if (!slot[i]) {
            slot[i] = o;
            gen[i] = ++lastGen;
            cursor = i + 1;
            h = gen[i] << 16 | i;
        }
    }
    pthread_mutex_unlock(&lock);
    if (h == -1) free(o);
    return h;
}

/* only under the lock */
static Obj *get(jlong h) {
    int i = (int) (h & 0xFFFF);
    return h > 0 && slot[i] && gen[i] == h >> 16 ? slot[i] : NULL;
}

static void release(jlong h) {
    pthread_mutex_lock(&lock);
    Obj *o = get(h);
    if (o) slot[h & 0xFFFF] = NULL;
    pthread_mutex_unlock(&lock);
    free(o);
}

static jint field(jlong h, int f) {
    pthread_mutex_lock(&lock);
    Obj *o = get(h);
    jint r = o ? o->v[f] : -1;
    pthread_mutex_unlock(&lock);
    return r;
}

/* a value is kept at its wire width, so a built item and a parsed one read the same */
static void setField(jlong h, int f, int value) {
    pthread_mutex_lock(&lock);
    Obj *o = get(h);
    if (o) o->v[f] = value & (f >= SX && f <= E ? 0xFFFF : 0xFF);
    pthread_mutex_unlock(&lock);
}

static jlong copy(jlong h) {
    Obj *c = malloc(sizeof(Obj));
    pthread_mutex_lock(&lock);
    Obj *o = get(h);
    if (o) *c = *o;
    pthread_mutex_unlock(&lock);
    if (!o) {
        free(c);
        return -1;
    }
    return add(c);
}

/* same contents: every record field, keyUse included, the opcode left out */
static jboolean compare(jlong a, jlong b) {
    pthread_mutex_lock(&lock);
    Obj *x = get(a), *y = get(b);
    jboolean same = x && y && memcmp(x->v, y->v, OP * sizeof(int)) == 0;
    pthread_mutex_unlock(&lock);
    return same;
}

/* writes the fields v[] as fmt says; returns the byte count */
static int emit(unsigned char *p, const char *fmt, const int *v) {
    int n = 0;
    for (; *fmt; fmt++, v++) {
        p[n++] = (unsigned char) *v;
        if (*fmt == 'w' || *fmt == 's') p[n++] = (unsigned char) (*v >> 8);
    }
    return n;
}

/* reads fields into v[] as fmt says; bytes past n read as 0; returns the offset reached */
static int scan(const unsigned char *p, int n, const char *fmt, int *v) {
    int i = 0;
    for (; *fmt; fmt++, v++) {
        int lo = i < n ? p[i] : 0, hi = i + 1 < n ? p[i + 1] : 0;
        switch (*fmt) {
            case 'b': *v = lo; i += 1; break;
            case 'c': *v = (signed char) lo; i += 1; break;
            case 'w': *v = lo | hi << 8; i += 2; break;
            case 's': *v = (short) (lo | hi << 8); i += 2; break;
        }
    }
    return i;
}

static int frame(unsigned char *out, int op, const char *fmt, const int *v) {
    out[0] = 0xAA;
    out[1] = (unsigned char) op;
    out[2] = (unsigned char) emit(out + 3, fmt, v);
    return out[2] + 3;
}

/* a request: the int arguments are the payload fields of fmt, in order */
static jlong request(int op, const char *fmt, ...) {
    Obj *o = calloc(1, sizeof(Obj));
    va_list args;
    va_start(args, fmt);
    for (int i = 0; fmt[i]; i++) o->v[i] = va_arg(args, int);
    va_end(args);
    o->n = frame(o->frame, op, fmt, o->v);
    return add(o);
}

/* a new map item, in use, sent as a set-map (0x03) */
static jlong item(int type, int index, int keyCode, int keyFunc, int startX, int startY,
                  int a, int b, int c, int d, int e) {
    Obj *o = calloc(1, sizeof(Obj));
    int v[NV] = {type, index, 1, keyCode, keyFunc, startX, startY, a, b, c, d, e, 0x03};
    o->map = 1;
    for (int f = 0; f < NV; f++) o->v[f] = v[f] & (f >= SX && f <= E ? 0xFFFF : 0xFF);
    return add(o);
}

/* the payload of the first len bytes of a reply frame; returns its length */
static int payload(JNIEnv *env, jbyteArray data, jint len, unsigned char *p) {
    jint size = (*env)->GetArrayLength(env, data);
    if (len > size) len = size;
    if (len > 130) len = 130;
    if (len <= 3) return 0;
    (*env)->GetByteArrayRegion(env, data, 3, len - 3, (jbyte *) p);
    return len - 3;
}

static jlong parse(JNIEnv *env, jbyteArray data, jint len, const char *fmt, int map) {
    unsigned char p[127];
    Obj *o = calloc(1, sizeof(Obj));
    scan(p, payload(env, data, len, p), fmt, o->v);
    o->map = map;
    o->v[OP] = 0x03;
    return add(o);
}

/* a length-prefixed field of the info reply, at most cap bytes kept */
static int counted(const unsigned char *p, int n, int *at, unsigned char *out, int cap) {
    int len = *at < n ? p[*at] : 0, kept = 0;
    for (int i = 0; i < len && *at + 1 + i < n; i++)
        if (kept < cap) out[kept++] = p[*at + 1 + i];
    *at += 1 + len;
    return kept;
}

static jbyteArray bytes(JNIEnv *env, const void *p, int n) {
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, p);
    return a;
}

static jbyteArray cmdValue(JNIEnv *env, jlong h) {
    unsigned char buf[32];
    int n = 0;
    pthread_mutex_lock(&lock);
    Obj *o = get(h);
    if (o && o->map) n = frame(buf, o->v[OP], REC, o->v);
    else if (o) memcpy(buf, o->frame, n = o->n);
    pthread_mutex_unlock(&lock);
    return bytes(env, buf, n);
}

#define NAT(ret, name, ...) JNIEXPORT ret JNICALL Java_com_ixlevo_ect_Native_##name(JNIEnv *env, jclass cls, __VA_ARGS__)
#define GETI(name, f) NAT(jint, name, jlong h) { return field(h, f); }
#define GETB(name, f) NAT(jbyte, name, jlong h) { return (jbyte) field(h, f); }
#define SETI(name, f) NAT(void, name, jlong h, jint value) { setField(h, f, value); }
#define SETCODE(name) NAT(void, name, jlong h, jbyte code) { setField(h, OP, code); }
#define REL(name) NAT(void, name, jlong h) { release(h); }
#define COPY(name) NAT(jlong, name, jint mode, jlong h) { return copy(h); }
#define CMP(name) NAT(jboolean, name, jlong a, jlong b) { return compare(a, b); }
#define CMDV(name) NAT(jbyteArray, name, jlong h) { return cmdValue(env, h); }
#define MAPDATA(name) NAT(jlong, name, jint mode, jbyteArray d, jint len) { return parse(env, d, len, REC, 1); }
#define DATA(name, fmt) NAT(jlong, name, jbyteArray d, jint len) { return parse(env, d, len, fmt, 0); }
#define MAPITEM(kind) CMDV(get##kind##CmdValue) COPY(copy##kind) REL(release##kind##Data) SETCODE(set##kind##CmdCode) SETI(set##kind##KeyUse, USE)

/* ---- map items: builders (mode is always 0; the arguments come in the callers' order) ---- */
NAT(jlong, makeClickCmd, jint mode, jint index, jint keyCode, jint keyFunc, jint djMode, jint startX, jint startY, jint lxdjCount)
{ return item(1, index, keyCode, keyFunc, startX, startY, djMode, lxdjCount, 0, 0, 0); }
NAT(jlong, makeMouseConfigCmd, jint mode, jint index, jint keyCode, jint keyFunc, jint fpsMode, jint mulX, jint mulY, jint auxShoot, jint autoRela, jint startX, jint startY)
{ return item(2, index, keyCode, keyFunc, startX, startY, fpsMode, mulX, mulY, auxShoot, autoRela); }
NAT(jlong, makeSwipeCmd, jint mode, jint index, jint keyCode, jint keyFunc, jint hpMode, jint startX, jint startY, jint hdPix, jfloat hdTime)
{ return item(3, index, keyCode, keyFunc, startX, startY, hpMode, hdPix, (int) hdTime, 0, 0); }
NAT(jlong, makeMouseRotateCmd, jint mode, jint startX, jint startY, jint mulX, jint mulY)
{ return item(4, 1, 0, 0, startX, startY, mulX, mulY, 0, 0, 0); }
NAT(jlong, makeDirKeyCmd, jint mode, jint dirMode, jint keyCode, jint keyFunc, jint startX, jint startY, jint movePix, jint delay)
{ return item(5, 0, keyCode, keyFunc, startX, startY, dirMode, movePix, delay, 0, 0); }
NAT(jlong, makeMacroClickCmd, jint mode, jint index, jint keyCode, jint keyFunc, jint macroIndex, jint intervalTime, jint actionTime, jint startX, jint startY)
{ return item(6, index, keyCode, keyFunc, startX, startY, macroIndex, intervalTime, actionTime, 0, 0); }
NAT(jlong, makeMacroSwipeCmd, jint mode, jint index, jint keyCode, jint keyFunc, jint macroIndex, jint intervalTime, jint actionTime, jint hpMode, jint startX, jint startY, jint hdPix)
{ return item(7, index, keyCode, keyFunc, startX, startY, macroIndex, intervalTime, actionTime, hpMode, hdPix); }
NAT(jlong, makeMacroInfoCmd, jint mode, jint index, jint keyCode, jint keyFunc, jint total, jint triggerMode, jint stopKeyCode, jint stopKeyFunc)
{ return item(8, index, keyCode, keyFunc, 0, 0, total, triggerMode, stopKeyCode, stopKeyFunc, 0); }
NAT(jlong, makeFlyMouseCmd, jint mode, jint index, jint keyCode, jint keyFunc, jint mulX, jint mulY, jint startX, jint startY)
{ return item(9, index, keyCode, keyFunc, startX, startY, mulX, mulY, 0, 0, 0); }

/* ---- map items: parsed from a 0x84/0x8D reply, and what every kind has ---- */
MAPDATA(makeClickData) MAPDATA(makeMouseConfigData) MAPDATA(makeSwipeData)
MAPDATA(makeMouseRotateData) MAPDATA(makeDirKeyData) MAPDATA(makeMacroClickData)
MAPDATA(makeMacroSwipeData) MAPDATA(makeMacroInfoData) MAPDATA(makeFlyMouseCmdData)
MAPITEM(Click) MAPITEM(MouseConfig) MAPITEM(Swipe) MAPITEM(MouseRotate) MAPITEM(DirKey)
MAPITEM(MacroClick) MAPITEM(MacroSwipe) MAPITEM(MacroInfo) MAPITEM(FlyMouse)
CMP(clickCompare) CMP(mouseConfigCompare) CMP(swipeCompare) CMP(mouseRotateCompare) CMP(dirKeyCompare)
CMP(macroClickCompare) CMP(macroSwipeCompare) CMP(macroInfoCompare) CMP(flyMouseCompare)

NAT(jint, getMapType, jbyteArray data, jint len) {
    unsigned char p[127];
    return payload(env, data, len, p) > 0 ? p[0] : 0;
}

/* ---- map items: fields ---- */
GETI(getClickIndex, IX) GETB(getClickKeyCode, KC) GETB(getClickKeyFunc, KF) GETI(getClickKeyUse, USE)
GETI(getClickStartX, SX) GETI(getClickStartY, SY) GETI(getClickDjMode, A) GETI(getClickCmdDjMode, A)
GETI(getClickLxdjCount, B)
SETI(setClickCmdIndex, IX) SETI(setClickCmdStartX, SX) SETI(setClickCmdStartY, SY)
SETI(setClickCmdDjMode, A) SETI(setClickCmdLxdjCount, B)

GETI(getMouseConfigIndex, IX) GETB(getMouseConfigKeyCode, KC) GETB(getMouseConfigKeyFunc, KF)
GETI(getMouseConfigCmdKeyFunc, KF) GETI(getMouseConfigKeyUse, USE)
GETI(getMouseConfigCmdStartX, SX) GETI(getMouseConfigCmdStartY, SY)
GETI(getMouseConfigFpsMode, A) GETI(getMouseConfigCmdFpsMode, A) GETI(getMouseConfigMulX, B)
GETI(getMouseConfigMulY, C) GETI(getMouseConfigFzsj, D) GETI(getMouseConfigCmdAuxShoot, D)
GETI(getMouseConfigCmdAutoRela, E)
SETI(setMouseConfigCmdIndex, IX) SETI(setMouseConfigCmdStartX, SX) SETI(setMouseConfigCmdStartY, SY)
SETI(setMouseConfigCmdFpsMode, A) SETI(setMouseConfigCmdMulPixX, B) SETI(setMouseConfigCmdMulPixY, C)
SETI(setMouseConfigCmdAuxShoot, D) SETI(setMouseConfigCmdAutoRela, E)

GETI(getSwipeIndex, IX) GETI(getSwipeKeyCode, KC) GETI(getSwipeKeyFunc, KF) GETI(getSwipeCmdKeyFunc, KF)
GETI(getSwipeKeyUse, USE) GETI(getSwipeStartX, SX) GETI(getSwipeStartY, SY)
GETI(getSwipeHpMode, A) GETI(getSwipeHdPix, B) GETI(getSwipeHdTime, C)
SETI(setSwipeCmdIndex, IX) SETI(setSwipeCmdStartX, SX) SETI(setSwipeCmdStartY, SY)
SETI(setSwipeCmdHpMode, A) SETI(setSwipeCmdHdPix, B)
NAT(void, setSwipeCmdHdTime, jlong h, jfloat value) { setField(h, C, (int) value); }

GETI(getMouseRotateKeyUse, USE) GETI(getMouseRotateStartX, SX) GETI(getMouseRotateStartY, SY)
GETI(getMouseRotateMulX, A) GETI(getMouseRotateCmdMulPixX, A)
GETI(getMouseRotateMulY, B) GETI(getMouseRotateCmdMulPixY, B)
SETI(setMouseRotateCmdStartX, SX) SETI(setMouseRotateCmdStartY, SY)

GETB(getDirKeyBJKeyCode, KC) GETB(getDirKeyBJKeyFunc, KF) GETI(getDirKeyKeyUse, USE)
GETI(getDirKeyStartX, SX) GETI(getDirKeyStartY, SY)
GETI(getDirKeyMode, A) GETI(getDirKeyMove, B) GETI(getDirKeyDelay, C)
SETI(setDirKeyCmdStartPixX, SX) SETI(setDirKeyCmdStartPixY, SY)

GETI(getMacroClickIndex, IX) GETB(getMacroClickKeyCode, KC) GETB(getMacroClickKeyFunc, KF)
GETI(getMacroClickKeyUse, USE) GETI(getMacroClickStartX, SX) GETI(getMacroClickStartY, SY)
GETI(getMacroClickMacroIndex, A) GETI(getMacroClickIntervalTime, B) GETI(getMacroClickActionTime, C)
SETI(setMacroClickTableIndex, IX) SETI(setMacroClickKeyCode, KC) SETI(setMacroClickKeyFunc, KF)

GETI(getMacroSwipeIndex, IX) GETB(getMacroSwipeKeyCode, KC) GETB(getMacroSwipeKeyFunc, KF)
GETI(getMacroSwipeKeyUse, USE) GETI(getMacroSwipeStartX, SX) GETI(getMacroSwipeStartY, SY)
GETI(getMacroSwipeMacroIndex, A) GETI(getMacroSwipeIntervalTime, B) GETI(getMacroSwipeActionTime, C)
GETI(getMacroSwipeHpMode, D) GETI(getMacroSwipeHdPix, E)
SETI(setMacroSwipeTableIndex, IX) SETI(setMacroSwipeKeyCode, KC) SETI(setMacroSwipeKeyFunc, KF)

GETI(getMacroInfoIndex, IX) GETB(getMacroInfoKeyCode, KC) GETB(getMacroInfoKeyFunc, KF)
GETI(getMacroInfoKeyUse, USE) GETI(getMacroInfoMacroTotal, A) GETI(getMacroInfoTriggerMode, B)
GETI(getMacroInfoStopKeyCode, C) GETI(getMacroInfoStopKeyFunc, D)
SETI(setMacroInfoTableIndex, IX) SETI(setMacroInfoKeyCode, KC) SETI(setMacroInfoKeyFunc, KF)
SETI(setMacroInfoMacroTotal, A) SETI(setMacroInfoTriggerMode, B)
SETI(setMacroInfoStopKeyCode, C) SETI(setMacroInfoStopKeyFunc, D)

GETI(getFlyMouseIndex, IX) GETB(getFlyMouseKeyCode, KC) GETB(getFlyMouseKeyFunc, KF)
GETI(getFlyMouseKeyUse, USE) GETI(getFlyMouseCmdStartX, SX) GETI(getFlyMouseCmdStartY, SY)
GETI(getFlyMouseMulX, A) GETI(getFlyMouseMulY, B)
SETI(setFlyMouseCmdIndex, IX) SETI(setFlyMouseCmdStartX, SX) SETI(setFlyMouseCmdStartY, SY)
SETI(setFlyMouseCmdMulPixX, A) SETI(setFlyMouseCmdMulPixY, B)

/* ---- requests ---- */
NAT(jlong, makeInfoCmd, jint mode, jint width, jint height, jint year, jint month, jint day, jint os)
{ return request(0x01, "wwbbbb", width, height, year, month, day, os); }
NAT(jlong, makeSetModeCmd, jint mode, jboolean enter) { return request(0x02, "b", enter ? 1 : 0); }
NAT(jlong, makeReadMapCmd, jint mode, jint index) { return request(0x04, "b", index); }
NAT(jlong, makeSaveMapCmd, jint mode) { return request(0x05, ""); }
NAT(jlong, makeUpdateCmd, jint mode) { return request(0x06, ""); }
JNIEXPORT jlong JNICALL Java_com_ixlevo_ect_Native_makeResetCmd(JNIEnv *env, jclass cls) { return request(0x07, ""); }
NAT(jlong, makeReadKeyMouseCmd, jint mode, jint enable) { return request(0x08, "b", enable); }
NAT(jlong, makeSwitchOsCmd, jint mode, jint shortSide, jint longSide) { return request(0x09, "ww", shortSide, longSide); }
NAT(jlong, makeHeartBeatCmd, jint mode, jint first, jint second, jint third) { return request(0x0A, "bbb", first, second, third); }
JNIEXPORT jlong JNICALL Java_com_ixlevo_ect_Native_makeClearMapCmd(JNIEnv *env, jclass cls) { return request(0x0B, ""); }
NAT(jlong, makeBatchReadCmd, jint mode, jint first, jint count) { return request(0x0D, "bb", first, count); }

CMDV(getInfoCmdValue) CMDV(getSetModeCmdValue) CMDV(getReadMapCmdValue) CMDV(getSaveMapCmdValue)
CMDV(getUpdateCmdValue) CMDV(getResetCmdValue) CMDV(getReadKeyMouseCmdValue) CMDV(getSwitchOsCmdValue)
CMDV(getHeartBeatCmdValue) CMDV(getClearMapCmdValue) CMDV(getBatchReadCmdValue)
REL(releaseInfoCmd) REL(releaseSetModeCmd) REL(releaseReadMapCmd) REL(releaseSaveMapCmd)
REL(releaseUpdateCmd) REL(releaseCmdReset) REL(releaseReadKeyMouseCmd) REL(releaseSwitchOsCmd)
REL(releaseCmdHeartBeat) REL(releaseCmdClearMap) REL(releaseBatchReadCmd)

/* ---- replies ---- */
DATA(makeSetModeData, "b") DATA(makeSetMapData, "b") DATA(makeSaveMapData, "b")
DATA(makeUpdateData, "b") DATA(makeResetData, "b") DATA(makeSwitchOsData, "b")
DATA(makeClearMapData, "b") DATA(makeReadKeyMouseData, "bb")
GETI(getSetModeDataStatus, 0) GETI(getSetMapDataStatus, 0) GETI(getSaveMapDataStatus, 0)
GETI(getUpdateDataStatus, 0) GETI(getResetDataStatus, 0) GETI(getSwitchOsDataStatus, 0)
GETI(getClearMapDataStatus, 0) GETI(getReadKeyMouseDataStatus, 1)
REL(releaseSetModeData) REL(releaseSetMapData) REL(releaseUpdateData) REL(releaseDataReset)
REL(releaseSwitchOsData) REL(releaseDataClearMap) REL(releaseReadKeyMouseData)

NAT(jlong, makeInfoData, jbyteArray data, jint len) {
    unsigned char p[127];
    Obj *o = calloc(1, sizeof(Obj));
    int n = payload(env, data, len, p), at = scan(p, n, "wwbbbbbbb", o->v);
    o->nuuid = counted(p, n, &at, o->uuid, 16);
    for (int s = 0; s < 2; s++) {
        int k = counted(p, n, &at, (unsigned char *) o->str[s], 32);
        for (int i = 0; i < k; i++)   /* keep it ASCII for NewStringUTF */
            if ((unsigned char) o->str[s][i] - 1u >= 0x7F) o->str[s][i] = '?';
    }
    return add(o);
}
GETI(getInfoDataWidth, 0) GETI(getInfoDataHeight, 1) GETI(getInfoOs, 2) GETI(getInfoDataUsb1, 3)
GETI(getInfoDataUsb2, 4) GETI(getInfoDataBat, 5) GETI(getInfoDataErrorCode, 6)
GETI(getInfoDataWorkMode, 7) GETI(getInfoDataTableCount, 8)
REL(releaseInfoData)

static jstring infoString(JNIEnv *env, jlong h, int s) {
    char buf[33] = "";
    pthread_mutex_lock(&lock);
    Obj *o = get(h);
    if (o) memcpy(buf, o->str[s], sizeof buf);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, buf);
}
NAT(jstring, getInfoDataVersionInfo, jlong h) { return infoString(env, h, 0); }
NAT(jstring, getInfoDataHardwareInfo, jlong h) { return infoString(env, h, 1); }

NAT(jbyteArray, getInfoDataUuid, jlong h) {
    unsigned char buf[16];
    int n = 0;
    pthread_mutex_lock(&lock);
    Obj *o = get(h);
    if (o) memcpy(buf, o->uuid, n = o->nuuid);
    pthread_mutex_unlock(&lock);
    return n ? bytes(env, buf, n) : NULL;
}

DATA(makeHeartBeatData, "bbbbbbbb")
GETI(getHeartBeatUsb1, 0) GETI(getHeartBeatUsb2, 1) GETI(getHeartBeatBat, 2)
GETI(getHeartBeatErrorCode, 3) GETI(getHeartBeatRsv1, 4) GETI(getHeartBeatRsv2, 5)
GETI(getHeartBeatRsv3, 6) GETI(getHeartBeatRsv4, 7)
REL(releaseDataHeartBeat)

/* key and mouse reports: byte 3 of the frame is the data type (1 key, 2 mouse, 0 status) */
NAT(jint, getKeyMouseDataType, jbyteArray data) {
    jbyte type = 0;
    if ((*env)->GetArrayLength(env, data) > 3) (*env)->GetByteArrayRegion(env, data, 3, 1, &type);
    return (unsigned char) type;
}

DATA(makeKeyData, "bbbbbbbb")
/* [0] the modifier byte, [1]..[6] key1..key6 */
NAT(jintArray, getKeyDataCode, jlong h) {
    jint codes[7] = {0};
    for (int i = 0; i < 7; i++) codes[i] = field(h, 1 + i) & 0xFF;
    jintArray a = (*env)->NewIntArray(env, 7);
    (*env)->SetIntArrayRegion(env, a, 0, 7, codes);
    return a;
}
/* the modifier bits: [0] LCtrl, [1] LShift, [2] LAlt, [3] LGui, [4] RCtrl, [5] RShift, [6] RAlt, [7] RGui */
NAT(jbooleanArray, getKeyDataFunc, jlong h) {
    jboolean bits[8];
    int mod = field(h, 1) & 0xFF;
    for (int i = 0; i < 8; i++) bits[i] = (mod >> i) & 1;
    jbooleanArray a = (*env)->NewBooleanArray(env, 8);
    (*env)->SetBooleanArrayRegion(env, a, 0, 8, bits);
    return a;
}
REL(releaseKeyData)

DATA(makeMouseData, "bbssc")
GETI(getMouseDataButton, 1) GETI(getMouseDataX, 2) GETI(getMouseDataY, 3)
/* 1 = up, 2 = down, 0 = none */
NAT(jint, getMouseDataWheel, jlong h) {
    int wheel = field(h, 4);
    return wheel > 0 ? 1 : wheel < 0 ? 2 : 0;
}
REL(releaseMouseData)

DATA(makeFlyMouseData, "bssb")
GETI(getFlyMouseScreenDir, 0) GETI(getFlyMousePixX, 1) GETI(getFlyMousePixY, 2) GETI(getFlyMouseBT, 3)
REL(releaseDataFlyMouse)
