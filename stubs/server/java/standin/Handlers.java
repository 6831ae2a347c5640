package standin;

/** The handler of each API family, by the hosts it answers for. */
final class Handlers {

    static void registerAll() {
        StandInServer.register(new ContentHandler(), "sdk.example", "api.acme.example");
        StandInServer.register(new CalrozaAdHandler(), "ga.a.adnetwork.example", "ga.a.adserver.example",
                "s.r.adnetwork.example", "c.r.adnetwork.example", "s.r.adserver.example", "c.r.adserver.example",
                "d.r.adreport.example");
        StandInServer.register(new JuheHandler(), "s.a.adnet.example", "sr.r.adnet.example", "sda.r.adnet.example",
                "srn.r.adnet.example", "s.r.adnet.example", "c.r.adnet.example", "sr.r.acmead.example",
                "srt.r.acmead.example", "sva.r.acmead.example", "s.r.acmead.example", "c.r.acmead.example");
        StandInServer.register(new IxvevanAdHandler(), "adsdk.adserver.example", "api.adservice.example",
                "api.adserver.example", "adsdk.example", "api.example", "tracker.example");
        StandInServer.register(new FeedAdsHandler(), "dsp-primary.example", "ads-primary.example",
                "input.theta.adsdk.example");
        WallpaperStoreApi store = new WallpaperStoreApi();
        StandInServer.register(new Downloads(store), "d2.download.example", "apitest.themestore.example");
        StandInServer.register(new LockScreenApi(), "api.wallpaper-service.example", "api.wallpaper.example",
                "apitest.launcher-service.example");
        StandInServer.register(new RaltedexAdHandler(), "adserver.example");
        StandInServer.register(new KuyuHandler(), "api.kuyu.example");
        StandInServer.register(new HuanchengHandler(), "track.huancheng.example");
        StandInServer.register(store, "api.wallstore.example", "api.store.example", "api.navsite.example",
                "apitest.vendor.example", "api.wallpaper-store.example", "vendor.example");
    }
}
