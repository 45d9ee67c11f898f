/*
 * Holds one of several unrelated object layouts in four untyped slots, chosen by the constructor
 * and recorded in kind. Kind 0 is a process-wide bundle of device-state trackers, kind 1 is a
 * message sender built on a buffered channel with a drain coroutine, kind 3 bundles database
 * insert and update helpers, and kind 4 holds the default on/off map for identifier providers.
 * encryptParams reads that map from state, merges overrides, collects each enabled identifier,
 * masks it with a random per-call key and RSA-encrypts the result. recordEvent expects state,
 * extra and first to be an uploader, an event buffer and an upload config, the layout that
 * finalize flushes for kind 2. send expects the kind 1 layout.
 */
package ads.identity;

import app.auth.HttpCallback;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.work.impl.WorkDatabase_Impl;

import analytics.EventBuffer;
import analytics.EventUploader;
import analytics.UploadConfig;

import app.util.BracketedText;
import app.util.Segment;
import app.util.Segments;

import attribution.AttributionIds;
import attribution.DeviceIds;

import callbacks.CompletionCallback;

import channels.BufferedChannel;
import channels.ChannelResult;
import channels.ChannelSegment;
import channels.ChannelSymbols;
import channels.ClosedResult;
import channels.FailedResult;
import channels.SegmentFactory;

import codec.Base64Codec;

import com.google.android.gms.common.GooglePlayServicesUtil;

import core.Unit;

import app.utils.ChannelClosedException;

import coroutines.BaseJob;
import coroutines.Builders;
import coroutines.CoroutineScope;
import coroutines.Job;
import coroutines.JobKey;
import coroutines.Waiter;

import dao.InsertionAdapter;
import dao.UpdateStatement;

import handlers.ElementHandler;

import idtypes.IdType;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import javax.crypto.Cipher;

import connection.ConnectionClient;
import connection.DrainTask;
import connection.PlayServiceConnection;

import log.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.SdkUtils;

import tasks.Logger;

import userdata.UserIdStore;

/**
 * Each method casts the slots to the types its own layout needs, so calling a method on an
 * instance built for another kind fails with ClassCastException.
 */
public final class AttributionStore {

    /**
     * Lazily created by getInstance and reused by every later call.
     */
    public static AttributionStore instance;

    /**
     * Lazily created by getDefaults and reused afterwards.
     */
    public static AttributionStore defaults;

    /**
     * Selects the slot layout; finalize flushes the uploader only when it is 2.
     */
    public final int kind;

    /**
     * Untyped slots whose meaning depends on kind; for example state is a provider map in kind 4,
     * a tracker in kind 0 and a channel in kind 1.
     */
    public Object first, second,
            state, extra;

    public AttributionStore(int kind) {
        this.kind = kind;
    }

    /**
     * Builds the kind 4 store on the first call: state maps each of nine provider keys to enabled,
     * all true except FBA, and extra stays null so encryptParams will look up the Android ID
     * later.
     */
    public static AttributionStore getDefaults() {
        if (defaults == null) {
            AttributionStore store = new AttributionStore(4);
            store.extra = null;
            HashMap hashMap = new HashMap<>();
            store.state = hashMap;
            hashMap.put("FBA", Boolean.FALSE);
            Boolean enabled = Boolean.TRUE;
            hashMap.put("GPID", enabled);
            hashMap.put("LID", enabled);
            hashMap.put("LTVID", enabled);
            hashMap.put("O1", enabled);
            hashMap.put("SID", enabled);
            hashMap.put("UM5", enabled);
            hashMap.put("IMID", enabled);
            hashMap.put("AIDL", enabled);
            defaults = store;
        }
        return defaults;
    }

    /**
     * Synchronized, so concurrent first calls create only one instance; the trackers get the
     * application context rather than the caller's context.
     */
    public static synchronized AttributionStore getInstance(Context context, Logger logger) {
        if (instance == null) {
            AttributionStore store = new AttributionStore(0);
            Context applicationContext = context.getApplicationContext();
            store.first = new ChargingTracker(applicationContext, logger);
            store.second = new BatteryTracker(applicationContext, logger);
            store.state = new NetworkTracker(applicationContext, logger);
            store.extra = new StorageTracker(applicationContext, logger);
            instance = store;
        }

        return instance;
    }

    /**
     * Returns a map with the encrypted identifier JSON under u-id-map, the random masking key
     * under u-id-key and the key version under u-key-ver. state must hold a Boolean for each
     * provider key checked below, as the getDefaults map does; a missing key throws
     * NullPointerException when it is unboxed.
     */
    public HashMap encryptParams(Map map) {
        // A new random integer per call, used both to mask every identifier value and returned so
        // the receiver can unmask them.
        String num = Integer.toString(new Random().nextInt());
        // Copies state so that the merging below never changes the stored defaults.
        HashMap<String, Boolean> providerConfig = new HashMap<>((HashMap<String, Boolean>) state);
        // Merging runs when any of the three override sources exists; missing ones are replaced by
        // empty maps, which also stores empty maps into the first and second slots.
        if (map != null || (Map) this.second != null || (HashMap) this.first != null) {
            if (map == null) {
                map = new HashMap<>();
            }
            if ((Map) this.second == null) {
                this.second = new HashMap<>();
            }
            if ((HashMap) this.first == null) {
                this.first = new HashMap<>();
            }
            // Only keys present in second are merged; keys found only in map or first leave the
            // copied defaults unchanged.
            for (String key : (Set<String>) ((Map) this.second).keySet()) {
                boolean secondEnabled = ((Map) this.second).get(key) == null ? true
                        : ((Boolean) ((Map) this.second).get(key)).booleanValue();
                boolean firstEnabled = ((HashMap) this.first).get(key) == null ? true
                        : ((Boolean) ((HashMap) this.first).get(key)).booleanValue();
                // A missing or null entry counts as true, so a provider stays enabled only if none
                // of the three sources disables it; for example second LID=true, map LID=false,
                // first empty gives LID=false.
                providerConfig.put(key, secondEnabled & (map.get(key) == null ? true : ((Boolean) map.get(key)).booleanValue()) & firstEnabled);
            }
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        String androidId = (String) extra;
        String encrypted = null;
        // The Android ID is fetched once and cached in extra; a failed reflective call leaves it
        // null, so the lookup is tried again on the next call.
        if (androidId == null) {
            Uri providerUri = AttributionIds.FACEBOOK_URI;
            String fetchedId = null;
            try {
                fetchedId = (String) DeviceIds.class.getDeclaredMethod("getAndroidId", Context.class).invoke(null, SdkUtils.context);
            } catch (Exception ignored) {
            }
            extra = fetchedId;
        }
        // The hashed device ids are only sent when Google Play services are not available
        o1Check: {
            // Unboxes the merged flag; the guard sits in a labelled block so that breaking out
            // skips only the put.
            if (providerConfig.get("O1").booleanValue()) {
                Uri providerUri = AttributionIds.FACEBOOK_URI;
                try {
                    // A result of 0 means Play services are usable, so the hashed ID is left out;
                    // NoClassDefFoundError means the Play services library is absent and the ID is
                    // added.
                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(SdkUtils.context) == 0) {
                        break o1Check;
                    }
                } catch (NoClassDefFoundError ignored) {
                }
                // The Android ID is hashed with SHA-1 before being masked with the per-call key.
                hashMap.put("O1", SdkUtils.encode(SdkUtils.hash((String) extra, "SHA-1"), num));
            }
        }
        if (providerConfig.get("FBA").booleanValue()) {
            Uri providerUri = AttributionIds.FACEBOOK_URI;
            Context context = SdkUtils.context;
            String attributionId;
            try {
                String[] projection = {"aid"};
                // Asks the attribution content provider for its aid column and uses only the first
                // row.
                Cursor query = context.getContentResolver().query(AttributionIds.FACEBOOK_URI, projection, null, null, null);
                if (query != null && query.moveToFirst()) {
                    attributionId = query.getString(query.getColumnIndex("aid"));
                    // An empty aid is treated the same as no row, so no FBA entry is added.
                    if (attributionId == null || attributionId.length() == 0) {
                        attributionId = null;
                    }
                } else {
                    attributionId = null;
                }
                // The cursor is closed on the normal path; if getString throws, the catch below
                // logs the error and the identifier stays null.
                if (query != null) {
                    query.close();
                }
            } catch (Exception e) {
                DebugLog.error("[InMobi]-4.5.5", "Unable to retrieve Facebook attrib id: " + e);
                attributionId = null;
            }
            if (attributionId != null) {
                hashMap.put("FBA", SdkUtils.encode(attributionId, num));
            }
        }
        um5Check: {
            // Same Play services rule as O1, but the Android ID is hashed with MD5.
            if (providerConfig.get("UM5").booleanValue()) {
                Uri providerUri = AttributionIds.FACEBOOK_URI;
                try {
                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(SdkUtils.context) == 0) {
                        break um5Check;
                    }
                } catch (NoClassDefFoundError ignored) {
                }
                hashMap.put("UM5", SdkUtils.encode(SdkUtils.hash((String) extra, "MD5"), num));
            }
        }
        // Login and session IDs come from the shared UserIdStore map; if the map or the entry is
        // absent, that key is left out of the result.
        if (providerConfig.get("LID").booleanValue()) {
            Uri providerUri = AttributionIds.FACEBOOK_URI;
            HashMap<String, String> ids = UserIdStore.ids;
            String loginId;
            if (ids != null) {
                loginId = ids.get(IdType.ID_LOGIN);
            } else {
                loginId = null;
            }
            if (loginId != null) {
                hashMap.put("LID", SdkUtils.encode(loginId, num));
            }
        }
        if (providerConfig.get("SID").booleanValue()) {
            Uri providerUri = AttributionIds.FACEBOOK_URI;
            HashMap<String, String> ids = UserIdStore.ids;
            String sessionId;
            if (ids != null) {
                sessionId = ids.get(IdType.ID_SESSION);
            } else {
                sessionId = null;
            }
            if (sessionId != null) {
                hashMap.put("SID", SdkUtils.encode(sessionId, num));
            }
        }
        if (providerConfig.get("GPID").booleanValue()) {
            Uri providerUri = AttributionIds.FACEBOOK_URI;
        }
        // The IMID value comes from a_2.j with the impref and IMID arguments and is added only
        // when that call returns non-null.
        if (providerConfig.get("IMID").booleanValue()) {
            Context context = SdkUtils.context;
            Uri providerUri = AttributionIds.FACEBOOK_URI;
            String imid = android.support.v4.media.session.a_2.j(context, "impref", "IMID");
            if (imid != null) {
                hashMap.put("IMID", SdkUtils.encode(imid, num));
            }
        }
        // Builds a JSON object with the current AID under p and the other known AIDs under s; any
        // exception leaves aidl null and the entry out.
        if (providerConfig.get("AIDL").booleanValue()) {
            Context context = SdkUtils.context;
            Uri providerUri = AttributionIds.FACEBOOK_URI;
            String aidl = null;
            try {
                JSONObject jsonObject = new JSONObject();
                String aid = android.support.v4.media.session.a_2.j(context, "impref", "AID");
                if (aid != null) {
                    jsonObject.put("p", aid);
                }
                String aidList = android.support.v4.media.session.a_2.j(context, "impref", "AIDL");
                // Removes the current AID from the list; for example aid x and list x,y,z leaves
                // ,y,z.
                if (aidList != null && aid != null && aidList.contains(aid)) {
                    aidList = aidList.replace(aid, "");
                }
                if (aidList != null && !aidList.trim().isEmpty()) {
                    // One leading comma is dropped, so ,y,z becomes y,z; the remainder goes into
                    // the array as a single string element, giving {"p":"x","s":["y,z"]}.
                    String others = aidList.charAt(0) == ',' ? aidList.substring(1) : aidList;
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(others);
                    jsonObject.put("s", jsonArray);
                }
                aidl = jsonObject.toString();
            } catch (Exception ignored) {
            }
            if (aidl != null) {
                hashMap.put("AIDL", SdkUtils.encode(aidl, num));
            }
        }
        // Disabled or missing identifiers are absent keys, so with nothing collected the payload
        // is {} and is still encrypted.
        String payload = new JSONObject(hashMap).toString();
        String identifier = SdkUtils.identifier;
        if (payload != null && !"".equals(payload)) {
            try {
                // Builds a fixed RSA public key from a hexadecimal modulus and exponent 010001.
                RSAPublicKey rsaPublicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger("C10F7968CFE2C76AC6F0650C877806D4514DE58FC239592D2385BCE5609A84B2A0FBDAF29B05505EAD1FDFEF3D7209ACBF34B5D0A806DF18147EA9C0337D6B5B", 16), new BigInteger("010001", 16)));
                Cipher instance = Cipher.getInstance("RSA/ECB/nopadding");
                // Mode 1 is Cipher.ENCRYPT_MODE.
                instance.init(1, rsaPublicKey);
                byte[] bytes = payload.getBytes("UTF-8");
                // The payload is encrypted in 64-byte blocks and the results are concatenated
                byte[] output = new byte[0];
                int length = bytes.length;
                // The first block is always 64 bytes; later blocks are sized as each earlier one
                // is flushed.
                byte[] block = new byte[64];
                for (int i = 0; i < length; i++) {
                    // At each 64-byte boundary after the first, the filled block is encrypted, its
                    // output is appended to what came before, and a fresh block is started.
                    if (i > 0 && i % 64 == 0) {
                        byte[] blockResult = instance.doFinal(block);
                        byte[] combined = new byte[(output.length + blockResult.length)];
                        System.arraycopy(output, 0, combined, 0, output.length);
                        System.arraycopy(blockResult, 0, combined, output.length, blockResult.length);
                        int blockEnd = i + 64;
                        // The new block is 64 bytes unless fewer bytes remain; for a 150-byte
                        // payload the blocks are 64, 64 and 22 bytes, flushed at indexes 64 and
                        // 128 and after the loop.
                        block = new byte[(blockEnd > length ? length - i : 64)];
                        output = combined;
                    }
                    // i % 64 is the position within the current block because each block starts at
                    // a multiple of 64.
                    block[i % 64] = bytes[i];
                }
                // Encrypts the last, possibly short, block; an empty payload would encrypt the
                // initial 64 zero bytes.
                byte[] lastResult = instance.doFinal(block);
                byte[] all = new byte[(output.length + lastResult.length)];
                System.arraycopy(output, 0, all, 0, output.length);
                System.arraycopy(lastResult, 0, all, output.length, lastResult.length);
                // Base64 of the concatenated cipher outputs; any exception above is logged and
                // leaves encrypted null, which is still returned under u-id-map.
                encrypted = new String(Base64Codec.encode(0, all));
            } catch (Exception e) {
                DebugLog.logException("Exception in encryptRSA", e);
            }
        }
        HashMap result = new HashMap();
        result.put("u-id-map", encrypted);
        result.put("u-id-key", num);
        Uri providerUri = AttributionIds.FACEBOOK_URI;
        result.put("u-key-ver", "1");
        return result;
    }

    public void recordEvent(HttpCallback event) {
        // eventCount of -1 marks counters that have not yet been loaded from storage.
        EventUploader uploader = (EventUploader) state;
        boolean shouldUpload = true;
        if (uploader.eventCount == -1) {
            try {
                // Both counters are read through a_2.n using keys held by the uploader.
                uploader.eventCount = Long.parseLong(android.support.v4.media.session.a_2.n(SdkUtils.context, uploader.countKey));
                uploader.lastUploadTime = Long.parseLong(android.support.v4.media.session.a_2.n(SdkUtils.context, uploader.timeKey));
            } catch (Exception unused) {
                // On a parse failure only the count is reset to 0; lastUploadTime keeps whatever
                // value it had.
                uploader.eventCount = 0L;
            }
            // A missing upload time starts the interval from now, in seconds, and is saved so the
            // interval survives restarts.
            if (uploader.lastUploadTime == -1) {
                uploader.lastUploadTime = System.currentTimeMillis() / 1000;
                uploader.saveState();
            }
        }

        EventBuffer eventBuffer = (EventBuffer) extra;
        // Appends under the buffer's lock so concurrent callers do not interleave; each event ends
        // with a comma and bumps the count.
        synchronized (eventBuffer.buffer) {
            StringBuilder builder = eventBuffer.buffer;
            builder.append(event.toString());
            builder.append(',');
            eventBuffer.size++;
        }

        // A full batch is uploaded at once on the calling thread.
        if (((EventBuffer) extra).size >= ((UploadConfig) first).batchSize) {
            ((EventUploader) state).upload();
        }

        EventUploader currentUploader = (EventUploader) state;
        long eventCount = currentUploader.eventCount;
        UploadConfig config = (UploadConfig) first;
        // Background upload is skipped only while the count is below maxEvents and the interval
        // has not elapsed; for example intervalSeconds 60, lastUploadTime 1000 and now 1030 give
        // 1060 > 1030, so no thread starts.
        if (eventCount < config.maxEvents && currentUploader.lastUploadTime + config.intervalSeconds > System.currentTimeMillis() / 1000) {
            shouldUpload = false;
        }

        if (shouldUpload) {
            // Starts a new thread running androidx.activity.e_2 built with this and 12.
            new Thread(new androidx.activity.e_2(this, 12)).start();
        }
    }

    // Offers the message to the channel without suspending and starts the drain task for the first pending message.
    public void send(PlayServiceConnection message) {
        try {
            BufferedChannel channel = (BufferedChannel) this.state;
            AtomicLongFieldUpdater senders = BufferedChannel.SENDERS;
            // The low 60 bits of the senders word count send attempts and the top four bits hold
            // the close status, which is why the counter is masked with 0xfffffffffffffffL.
            long sendersState = senders.get(channel);
            // The fast check fails the send when the channel is open but the next index could
            // neither be buffered nor meet a receiver, since this method never waits.
            boolean shouldFail = channel.isClosed(sendersState, false) ? false : !channel.bufferOrRendezvous(sendersState & 0xfffffffffffffffL);
            FailedResult failed = ChannelResult.FAILED;
            Object outcome;
            sendAttempt: {
                if (!shouldFail) {
                    BracketedText interrupted = ChannelSymbols.INTERRUPTED_SEND;
                    ChannelSegment segment = (ChannelSegment) BufferedChannel.SEND_SEGMENT.get(channel);
                    while (true) {
                        // Each pass reserves the next index by incrementing the counter, so
                        // concurrent senders never share a cell.
                        long previousState = senders.getAndIncrement(channel);
                        long index = previousState & 0xfffffffffffffffL;
                        boolean closed = channel.isClosed(previousState, false);
                        int segmentSize = ChannelSymbols.SEGMENT_SIZE;
                        long segmentLength = segmentSize;
                        // The index is split into a segment id and a cell within it; with a
                        // segment size of 32, index 70 gives segment 2, cell 6.
                        long segmentId = index / segmentLength;
                        int cell = (int) (index % segmentLength);
                        if (segment.id != segmentId) {
                            AtomicLongFieldUpdater receivers = BufferedChannel.RECEIVERS;
                            AtomicReferenceFieldUpdater sendSegment = BufferedChannel.SEND_SEGMENT;
                            ChannelSegment nullSegment = ChannelSymbols.NULL_SEGMENT;
                            SegmentFactory factory = SegmentFactory.INSTANCE;
                            Object found;
                            findSegment: while (true) {
                                // Finds the wanted segment, or the first one after it if the
                                // wanted one was removed, creating segments as needed; a closed
                                // result means the list was closed.
                                found = Segments.findOrCreate(segment, segmentId, factory);
                                if (Segments.isClosed(found)) {
                                    break;
                                }
                                Segment target = Segments.segmentOf(found);
                                moveForward: while (true) {
                                    Segment currentSegment = (Segment) sendSegment.get(channel);
                                    if (currentSegment.id >= target.id) {
                                        break;
                                    }
                                    // The target is retained before it is published as the send
                                    // segment; if it cannot be retained, the search restarts from
                                    // findOrCreate.
                                    if (!target.tryRetain()) {
                                        continue findSegment;
                                    }
                                    do {
                                        // Swaps in the target and releases the old segment,
                                        // removing it once nothing holds it; if another thread
                                        // moved the pointer first, the target's retain is given
                                        // back and the check repeats.
                                        if (sendSegment.compareAndSet(channel, currentSegment, target)) {
                                            if (currentSegment.release()) {
                                                currentSegment.remove();
                                            }
                                            break moveForward;
                                        }
                                    } while (sendSegment.get(channel) == currentSegment);
                                    if (target.release()) {
                                        target.remove();
                                    }
                                }
                                break;
                            }
                            ChannelSegment previous;
                            if (!Segments.isClosed(found)) {
                                ChannelSegment next = (ChannelSegment) Segments.segmentOf(found);
                                long nextId = next.id;
                                if (nextId <= segmentId) {
                                    previous = segment;
                                    segment = next;
                                } else {
                                    // The wanted segment was removed, so the counter is moved up
                                    // to the first index of the next segment, keeping the top four
                                    // status bits, to stop later senders reserving cells in the
                                    // gap.
                                    long firstIndex = nextId * ChannelSymbols.SEGMENT_SIZE;
                                    AtomicLongFieldUpdater counter = BufferedChannel.SENDERS;
                                    while (true) {
                                        long counterState = counter.get(channel);
                                        long counterIndex = counterState & 0xfffffffffffffffL;
                                        if (counterIndex >= firstIndex) {
                                            previous = segment;
                                            break;
                                        }
                                        AtomicLongFieldUpdater updater = BufferedChannel.SENDERS;
                                        previous = segment;
                                        if (updater.compareAndSet(channel, counterState, counterIndex + ((long) (int) (counterState >> 60) << 60))) {
                                            break;
                                        }
                                        segment = previous;
                                    }
                                    // Segments that receivers have already passed unlink their
                                    // predecessors.
                                    if (nextId * ChannelSymbols.SEGMENT_SIZE < receivers.get(channel)) {
                                        next.cleanPrev();
                                    }
                                    segment = null;
                                }
                            } else {
                                // A closed segment list finishes closing the channel before the
                                // sender reports the close.
                                channel.completeClose();
                                if (segment.id * ChannelSymbols.SEGMENT_SIZE < receivers.get(channel)) {
                                    segment.cleanPrev();
                                }
                                previous = segment;
                                segment = null;
                            }
                            // No usable segment: a closed channel ends with the close cause,
                            // otherwise the loop retries from the last known segment.
                            if (segment == null) {
                                if (closed) {
                                    Throwable cause = channel.getSendException();
                                    outcome = new ClosedResult(cause);
                                    break sendAttempt;
                                }
                                segment = previous;
                                continue;
                            }
                        }
                        // The element is stored before the cell state changes, so a receiver that
                        // sees the new state can read it.
                        segment.storeElement(cell, message);
                        int result;
                        if (closed) {
                            result = channel.updateCellSendSlow(segment, cell, message, index, interrupted, closed);
                        } else {
                            Object cellState = segment.getState(cell);
                            // An empty cell is marked BUFFERED when buffer space or a waiting
                            // receiver allows it; losing that compare-and-set race falls back to
                            // the slow path.
                            if (cellState == null) {
                                if (channel.bufferOrRendezvous(index)) {
                                    if (segment.casState(cell, null, ChannelSymbols.BUFFERED)) {
                                        result = 1;
                                    } else {
                                        result = channel.updateCellSendSlow(segment, cell, message, index, interrupted, closed);
                                    }
                                } else if (interrupted == null) {
                                    result = 3;
                                } else if (segment.casState(cell, null, interrupted)) {
                                    result = 2;
                                } else {
                                    result = channel.updateCellSendSlow(segment, cell, message, index, interrupted, closed);
                                }
                            } else if (cellState instanceof Waiter) {
                                // A waiting receiver gets the element directly; the cell's element
                                // is cleared first so it is not delivered twice.
                                segment.storeElement(cell, null);
                                if (channel.tryResumeReceiver(cellState, message)) {
                                    segment.setState(cell, ChannelSymbols.DONE_RCV);
                                    result = 0;
                                } else {
                                    BracketedText interruptedReceive = ChannelSymbols.INTERRUPTED_RCV;
                                    // If the receiver could not be resumed, its cell is marked as
                                    // an interrupted receive and the cancellation is handled once,
                                    // only by the thread that set that mark.
                                    if (segment.data.getAndSet(cell * 2 + 1, interruptedReceive) != interruptedReceive) {
                                        segment.onCancelledRequest(cell, true);
                                    }
                                    result = 5;
                                }
                            } else {
                                result = channel.updateCellSendSlow(segment, cell, message, index, interrupted, closed);
                            }
                        }
                        Unit success = Unit.INSTANCE;
                        // Results: 0 is handed to a receiver, 1 is buffered, 2 is the interrupted
                        // marker placed, 3 would have to suspend, 4 is closed, and 5 or any other
                        // value retries with a new index.
                        if (result != 0) {
                            if (result != 1) {
                                if (result != 2) {
                                    if (result == 3) {
                                        throw new IllegalStateException("unexpected");
                                    }
                                    if (result != 4) {
                                        if (result == 5) {
                                            segment.cleanPrev();
                                        }
                                        continue;
                                    }
                                    // For a close, predecessors are unlinked only when receivers
                                    // have already passed this index.
                                    if (index < BufferedChannel.RECEIVERS.get(channel)) {
                                        segment.cleanPrev();
                                    }
                                    Throwable cause = channel.getSendException();
                                    outcome = new ClosedResult(cause);
                                    break sendAttempt;
                                }
                                // Result 2 on a closed channel frees the cell and reports the
                                // close cause.
                                if (closed) {
                                    segment.onSlotCleaned();
                                    Throwable cause = channel.getSendException();
                                    outcome = new ClosedResult(cause);
                                    break sendAttempt;
                                }
                                Waiter waiter;
                                if ((Object) interrupted instanceof Waiter) {
                                    waiter = (Waiter) (Object) interrupted;
                                } else {
                                    waiter = null;
                                }
                                if (waiter != null) {
                                    waiter.onCancellation(segment, cell + segmentSize);
                                }
                                segment.onSlotCleaned();
                                // Leaving the loop here skips the success outcome, so the send
                                // ends as failed.
                                break;
                            }
                        } else {
                            segment.cleanPrev();
                        }
                        outcome = success;
                        break sendAttempt;
                    }
                }
                outcome = failed;
            }
            // A close without a cause is reported as a normal close.
            if (outcome instanceof ClosedResult) {
                Throwable cause = ((ClosedResult) outcome).cause;
                throw cause == null ? new ChannelClosedException("Channel was closed normally") : cause;
            }
            if (outcome instanceof FailedResult) {
                throw new IllegalStateException("Check failed.");
            }
            // The counter goes up on every successful send, but a drain task is launched in the
            // scope only when the previous value was 0.
            if (((AtomicInteger) extra).getAndIncrement() == 0) {
                Builders.launch((CoroutineScope) first, new DrainTask(this, null, 1));
            }
        } catch (Throwable thrown) {
            // Rethrows any throwable unchanged, checked ones included, without declaring them.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void finalize() throws Throwable {
        // For kind 2 the uploader in state uploads before the object is collected; other kinds
        // only call the superclass.
        switch (kind) {
            case 2:
                ((EventUploader) state).upload();
                super.finalize();
                return;
            default:
                super.finalize();
                return;
        }
    }

    /**
     * Kind 3 layout: the database in first, an insertion adapter in second and two update
     * statements in state and extra, each built from the same database.
     */
    public AttributionStore(WorkDatabase_Impl playerDatabase) {
        this.kind = 3;
        this.first = playerDatabase;
        this.second = new InsertionAdapter(playerDatabase, 4);
        this.state = new UpdateStatement(playerDatabase, 1);
        this.extra = new UpdateStatement(playerDatabase, 2);
    }

    /**
     * Kind 1 layout: the scope in first, the client in second, a channel with capacity
     * Integer.MAX_VALUE in state and the pending-send counter in extra.
     */
    public AttributionStore(CoroutineScope scope, ElementHandler handler, ConnectionClient client) {
        this.kind = 1;
        this.first = scope;
        this.second = client;
        this.state = new BufferedChannel(Integer.MAX_VALUE);
        this.extra = new AtomicInteger(0);
        // When the scope has a Job, a completion callback built from the handler and this store is
        // registered on it; without a Job nothing is registered.
        Job job = (Job) scope.getCoroutineContext().get(JobKey.KEY);
        if (job != null) {
            CompletionCallback callback = new CompletionCallback(1, handler, this);
            ((BaseJob) job).invokeOnCompletion(false, true, callback);
        }
    }

    /**
     * The unchecked cast to T is erased at run time, so any throwable leaves through a method that
     * declares none; the return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
