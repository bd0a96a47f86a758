/*
 * Gathers many small factory and callback implementations behind one class, with the int selector
 * a choosing the result in d, equals, toString and zza while the other members ignore it. The
 * subtitle members c, l and n accept the same eight MIME types, so c can be asked first to avoid
 * the exception l and n throw for any other type. The class also parses a settings JSON object
 * into Settings, opens a pair of UDP channels on adjacent ports, picks between local and remote
 * module versions, and creates SHA-256 digests and key pair generators.
 */
package com.google.firebase.firestore;

import android.content.Context;

import androidx.media3.datasource.UdpDataSource;

import com.google.android.gms.internal.measurement.zzpc;
import com.google.android.gms.internal.measurement.zzpi;
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import cache.KeyUpdater;
import channel.ChannelFactory;
import channel.DataChannel;
import channel.UdpDataChannel;
import components.ComponentLookup;
import creation.Creator;
import digest.DigestHolder;
import dvb.DvbSubtitleParser;
import engine.EngineCreator;
import events.Callback;
import extract.ExtractionSink;
import extract.SeekInfo;
import extract.TrackSink;
import flags.FlagRegistry;
import flags.FlagSupplier;
import lifecycle.Hook;
import media.TrackFormat;
import module.VersionSelector;
import module.VersionSource;
import mp4vtt.Mp4VttSubtitleParser;
import playback.FrameDropListener;
import selection.ModuleSelection;
import session.SessionSettings;
import settings.FeatureFlags;
import settings.Settings;
import settings.SettingsParser;
import source.SourceSpec;
import ssa.SsaSubtitleParser;
import strutil.PathUtils2;
import subrip.SubripSubtitleParser;
import subtitle.ParserFactory;
import subtitle.SubtitleParser;
import supply.InstanceSupplier;
import time.Clock;
import ttml.TtmlSubtitleParser;
import tx3g.Tx3gSubtitleParser;
import udp.UdpSpecs;
import webvtt.WebVttSubtitleParser;

import java.io.IOException;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every interface with one class, so a single instance can be passed wherever any of
 * these roles is needed.
 */
public final class X_2
    implements InstanceSupplier,
        ChannelFactory,
        EngineCreator,
        FrameDropListener,
        Callback,
        ExtractionSink,
        Creator,
        VersionSelector,
        com.google.gson.internal.j_2,
        KeyUpdater,
        SettingsParser,
        Hook,
        ParserFactory,
        FlagSupplier {
    /**
     * Shared instances with preset selectors: 26, 27 and 28 pick their own branches in zza, while
     * 29 and 5 fall to the default branch in each switch.
     */
    public static final X_2 b = new X_2(5);
    public static final X_2 c = new X_2(26);
    public static final X_2 d_2 = new X_2(27);
    public static final X_2 e = new X_2(28);
    public static final X_2 f = new X_2(29);
    // Selects which behaviour the switched members use.
    public final int a;

    public X_2(int a) { this.a = a; }

    /**
     * Returns a new DigestHolder around a new SHA-256 MessageDigest on each call, rethrowing the
     * checked NoSuchAlgorithmException as a RuntimeException.
     */
    @Override public Object a() {
        try {
            return new DigestHolder(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override public void b() {
    }
    /**
     * A null mimeType matches none of the eight types, so it yields false.
     */
    @Override public boolean c(TrackFormat format) {
        String str = format.mimeType;
        if (!Objects.equals(str, "text/x-ssa") && !Objects.equals(str, "text/vtt") && !Objects.equals(str, "application/x-mp4-vtt") && !Objects.equals(str, "application/x-subrip") && !Objects.equals(str, "application/x-quicktime-tx3g") && !Objects.equals(str, "application/pgs") && !Objects.equals(str, "application/dvbsubs") && !Objects.equals(str, "application/ttml+xml")) {
            return false;
        }
        return true;
    }

    /**
     * Returns a new empty collection on each call; for example, selector 14 gives a LinkedHashMap,
     * and the shared instance b (selector 5) gets a TreeMap.
     */
    @Override public Object d() {
        switch (this.a) {
            case 13:
                return new ArrayDeque();
            case 14:
                return new LinkedHashMap();
            case 18:
                return new LinkedHashSet();
            default:
                return new TreeMap();
        }
    }

    @Override public void e() {
    }

    /**
     * With selector 0, any X_2 counts as equal, whatever its own selector; all other selectors
     * compare by identity.
     */
    @Override public boolean equals(Object obj) {
        switch (this.a) {
            case 0:
                return this == obj || (obj != null && X_2.class == obj.getClass());
            default:
                return super.equals(obj);
        }
    }

    /**
     * A null provider takes the lookup without a provider argument; otherwise the named provider
     * is used.
     */
    @Override public Object f(String str, Provider provider) throws NoSuchAlgorithmException {
        if (provider == null) {
            return KeyPairGenerator.getInstance(str);
        }
        return KeyPairGenerator.getInstance(str, provider);
    }

    @Override public void g(byte[] bArr, Object obj, MessageDigest messageDigest) {
    }

    @Override public Object h(ComponentLookup lookup) {
        return AnalyticsConnectorRegistrar.zza(lookup);
    }

    /**
     * Missing keys take these defaults: cache_duration 3600, upload rate 10.0, backoff base 1.2,
     * step 60 seconds. A missing "features" object makes getJSONObject throw JSONException.
     */
    @Override public Settings i(Clock clock, JSONObject json) throws JSONException {
        SessionSettings sessionSettings;
        json.optInt("settings_version", 0);
        int optInt = json.optInt("cache_duration", 3600);
        double optDouble = json.optDouble("on_demand_upload_rate_per_minute", 10.0d);
        double optDouble2 = json.optDouble("on_demand_backoff_base", 1.2d);
        int optInt2 = json.optInt("on_demand_backoff_step_duration_seconds", 60);
        if (json.has("session")) {
            sessionSettings = new SessionSettings(json.getJSONObject("session").optInt("max_custom_exception_events", 8));
        } else {
            // Without a "session" object, reading an empty JSONObject gives the default of 8.
            sessionSettings = new SessionSettings(new JSONObject().optInt("max_custom_exception_events", 8));
        }
        JSONObject features = json.getJSONObject("features");
        FeatureFlags featureFlags = new FeatureFlags(features.optBoolean("collect_reports", true), features.optBoolean("collect_anrs", false), features.optBoolean("collect_build_ids", false));
        // The cast to long comes before the multiply, so large durations cannot overflow int; for
        // example, the default 3600 gives a time 3,600,000 ms after the current time.
        long optLong = json.has("expires_at") ? json.optLong("expires_at") : ((long) optInt) * 1000 + System.currentTimeMillis();
        return new Settings(optLong, sessionSettings, featureFlags, optDouble, optDouble2, optInt2);
    }

    /**
     * The first channel opens the spec for port 0, and its resulting local port decides where the
     * second one opens.
     */
    @Override public DataChannel j(int i) throws UdpDataSource.UdpDataSourceException {
        UdpDataChannel first = new UdpDataChannel();
        UdpDataChannel second = new UdpDataChannel();
        boolean evenPort = false;
        try {
            SourceSpec spec = UdpSpecs.forPort(0);
            first.dataSource.open(spec);
            int localPort = first.getLocalPort();
            if (localPort % 2 == 0) {
                evenPort = true;
            }
            // An even port pairs with the next one, an odd port with the one before: local port
            // 5001 puts the second channel on 5000, which is then the one returned.
            SourceSpec pairedSpec = UdpSpecs.forPort(evenPort ? localPort + 1 : localPort - 1);
            second.dataSource.open(pairedSpec);
            // The channel on the even port is returned and holds the other one.
            if (evenPort) {
                first.pairedChannel = second;
                return first;
            }
            second.pairedChannel = first;
            return second;
        } catch (IOException e) {
            // Either open can fail, so both channels go through com.bumptech.glide.d.g before the
            // exception is rethrown.
            com.bumptech.glide.d.g(first);
            com.bumptech.glide.d.g(second);
            throw e;
        }
    }
    @Override public void k(SeekInfo seekInfo) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns 2 for DVB, PGS, MP4 VTT and TX3G subtitles and 1 for WebVTT, SSA, SubRip and TTML;
     * any other type throws.
     */
    @Override public int l(TrackFormat format) {
        String str = format.mimeType;
        // Switching on a null String would throw NullPointerException, so null skips the switch
        // and reaches the IllegalArgumentException.
        if (str != null) {
            switch (str) {
                case "application/dvbsubs":
                case "application/pgs":
                case "application/x-mp4-vtt":
                    return 2;
                case "text/vtt":
                    return 1;
                case "application/x-quicktime-tx3g":
                    return 2;
                case "text/x-ssa":
                case "application/x-subrip":
                case "application/ttml+xml":
                    return 1;
            }
        }
        throw new IllegalArgumentException(PathUtils2.concat("Unsupported MIME type: ", str));
    }

    /**
     * Builds a new parser for the MIME type; only the DVB, TX3G and SSA parsers receive the
     * format's initializationData.
     */
    @Override public SubtitleParser n(TrackFormat format) {
        String str = format.mimeType;
        if (str != null) {
            List list = format.initializationData;
            switch (str) {
                case "application/dvbsubs":
                    return new DvbSubtitleParser(list);
                case "application/pgs":
                    return new com.google.firebase.messaging.y_2(27);
                case "application/x-mp4-vtt":
                    return new Mp4VttSubtitleParser(10);
                case "text/vtt":
                    return new WebVttSubtitleParser(2, (byte) 0);
                case "application/x-quicktime-tx3g":
                    return new Tx3gSubtitleParser(list);
                case "text/x-ssa":
                    return new SsaSubtitleParser(list);
                case "application/x-subrip":
                    return new SubripSubtitleParser();
                case "application/ttml+xml":
                    return new TtmlSubtitleParser();
            }
        }
        throw new IllegalArgumentException(PathUtils2.concat("Unsupported MIME type: ", str));
    }

    @Override public void onFrameDropped() {
    }

    /**
     * Both versions are read from versions and stored before comparing; for example, local 3 and
     * remote 5 select 1, local 5 and remote 5 select -1, and local 0 and remote 2 select 1.
     */
    @Override public ModuleSelection p(Context context, String str, VersionSource versions) {
        int selection;
        ModuleSelection moduleSelection = new ModuleSelection();
        moduleSelection.localVersion = versions.getLocalVersion(context, str);
        moduleSelection.remoteVersion = versions.getRemoteVersion(context, str, true);
        int localVersion = moduleSelection.localVersion;
        // 0 when neither version exists, -1 when the local one is at least as new, else 1.
        if (localVersion == 0 && moduleSelection.remoteVersion == 0) {
            selection = 0;
        } else if (localVersion >= moduleSelection.remoteVersion) {
            selection = -1;
        } else {
            selection = 1;
        }
        moduleSelection.selection = selection;
        return moduleSelection;
    }

    @Override public String toString() {
        switch (this.a) {
            case 0:
                return "MemoryEagerGcSettings{}";
            case 10:
                return "EmptyAction";
            default:
                return super.toString();
        }
    }

    @Override public void v() {
        throw new UnsupportedOperationException();
    }

    @Override public TrackSink x(int i, int i2) {
        throw new UnsupportedOperationException();
    }

    /**
     * Selector 26 wraps zzpi.zza() in a new Boolean, 27 and 28 return zzpc.zzb() and zzpc.zzl(),
     * and every other selector narrows the long from zzpc.zzaq() to int, keeping only its low 32
     * bits.
     */
    @Override
    public Object zza() {
        switch (this.a) {
            case 26:
                return new Boolean(zzpi.zza());
            case 27: {
                // Reading the registry makes sure it is initialized first.
                List registry = FlagRegistry.registered;
                return zzpc.zzb();
            }
            case 28: {
                List registry = FlagRegistry.registered;
                return zzpc.zzl();
            }
            default: {
                List registry = FlagRegistry.registered;
                return Integer.valueOf((int) zzpc.zzaq());
            }
        }
    }
}
