/*
 * Finds which messenger apps from a fixed list of package names are installed on the device. scan
 * walks that list on a new thread and checks each package through PackageChecker. It builds a
 * ChatAppBean for each one found and hands the list to the callback through a Handler. Found apps
 * keep the order of the package list.
 */
package com.ralvatia.smart.messenger.plus.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.ralvatia.smart.messenger.plus.bean.ChatAppBean;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public final class MessengerScanner implements AppScanner {
    /**
     * Created with no arguments, this Handler is bound to the looper of the thread that constructs
     * the scanner. The scanner must therefore be built on a thread with a looper, and the callback
     * runs on that thread.
     */
    private final Handler handler = new Handler();

    public void scan(Context context, final ScanCallback callback) {
        // Holding the context weakly lets it be reclaimed while the scan runs. Once it is gone,
        // each remaining package is skipped, and the callback gets only what was found before.
        final WeakReference<Context> ref = new WeakReference<>(context);
        new Thread(new Runnable() {
            public final void run() {
                final LinkedList<ChatAppBean> list = new LinkedList<>();
                for (String pkg : getPackages()) {
                    Context context = ref.get();
                    if (context != null && shared.isInstalled(context, pkg)) {
                        list.add(
                                ChatAppBean.ofPackage(context, pkg)
                        );
                    }
                }
                // Posting moves the finished list back to the handler's thread, so the callback
                // never runs on the scan thread. It is called even when nothing was found, with an
                // empty list.
                handler.post(new Runnable() {
                    public final void run() {
                        callback.onResult(list);
                    }
                });
            }
        }).start();
    }


    public static final class PackageChecker {
        private PackageChecker() {
        }

        /**
         * getPackageInfo throws for a package that is not installed. The exception is caught and
         * logged, packageInfo stays null, and the method returns false.
         */
        public final boolean isInstalled(Context context, String packageName) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return packageInfo != null;
        }
    }

    /**
     * Single checker used by scan; the private constructor stops code outside MessengerScanner
     * from making others.
     */
    public static final PackageChecker shared = new PackageChecker();
    /**
     * This order sets the order of scan results. Each string is looked up exactly as written, so
     * it must equal a full package name to be found.
     */
    private static final String[] messengerPackages = new String[]{
            "om.google.android.apps.fireball",
            "im.allo",
            "com.google.android.apps.tachyon",
            "om.glidetalk.glideapp",
            "com.android.mms",
            "com.android.email",
            "com.android.sms",
            "com.sec.chaton",
            "com.google.android.gm",
            "com.jb.gosms",
            "com.jb.gosms.aemoji",
            "com.jb.gosmspro.theme.go",
            "com.jb.gosms.plugin.gochat",
            "com.google.android.talk",
            "com.facebook.katana",
            "com.facebook.orca",
            "com.google.android.apps.messaging",
            "com.whatsapp",
            "com.aleskovacic.messenger",
            "org.telegram.messenger",
            "com.snapchat.android",
            "com.woow.talk",
            "com.bsb.hike",
            "com.imo.android.imoim",
            "com.kakao.talk",
            "jp.naver.line.android",
            "com.yahoo.mobile.client.android.im",
            "com.nimbuzz",
            "kik.android",
            "com.instanza.baba",
            "com.sgiggle.production",
            "com.icq.mobile.client",
            "ru.mail",
            "org.telegram.messenger.erick",
            "com.bbm",
            "com.skype.raider",
            "com.viber.voip",
            "com.tencent.mm",
            "com.igg.android.linkmessenger",
            "com.calea.echo",
            "org.thoughtcrime.securesms",
            "com.truecaller.messenger",
            "ironroad.vms",
            "org.telegram.plus",
            "com.xiaomi.channel",
            "org.kontalk",
            "com.gmessenger.gmessenger",
            "com.invi.android",
            "org.getgemsmessenger.app",
            "com.halici.pyramid",
            "com.smartvia.match_chn",
            "ms.blabber.messenger",
            "de.shapeservices.impluslite",
            "com.clipdis.clipdisformessenger",
            "com.vapc.squre",
            "com.upwork.android",
            "dev.de.dpag.simsme",
            "com.path.paperboy",
            "im.fsn.messenger",
            "com.ansa.messenger",
            "com.reelmessenger",
            "com.turkcell.bip",
            "kr.co.tictocplus",
            "com.learnanything.classmessenger",
            "com.keechat.client",
            "com.appredeem.smugchat",
            "ch.threema.app",
            "com.invi.messenger",
            "com.viettel.mocha.app",
            "com.vipole.client",
            "com.zohib.android",
            "org.apache.android.xmpp",
            "com.me.xapp.product.xface",
            "com.hipchat",
            "com.getflow.messengeree",
            "com.fourtalk.im",
            "com.abewy.android.apps.klyph.messenger",
            "com.liquable.nemo",
            "sg.bigo",
            "lifeisbetteron.com",
            "com.jott.android.jottmessenger",
            "com.unearby.sayhi",
            "com.myyearbook.m",
            "com.jnj.mocospace.android",
            "net.lovoo.android",
            "com.badoo.mobile",
            "com.voyager.babble",
            "im.dasher",
            "com.gowiper.android",
            "com.moez.QKSMS",
            "com.hejjo.app",
            "com.omtech.uandme",
            "com.cyberlink.U",
            "ru.st1ng.vk",
            "com.chikka.gero",
            "com.textmeinc.textme",
            "free.text.sms",
            "com.mplusapp",
            "com.palringo.android",
            "co.inbox.messenger",
            "com.glidetalk.glideapp",
            "com.rounds.android",
            "com.catfiz",
            "air.com.bilye.b_messenger_lite",
            "com.voxofon",
            "com.oovoo",
            "com.tuenti.messenger",
            "com.litebig.messenger",
            "mic.messenger.im",
            "com.rokoroku.lolmessengerv2",
            "com.azarlive.android",
            "com.beetalk",
            "com.minus.android",
            "com.chopchat.mobile",
            "com.tencent.mobileqqi",
            "com.alibaba.android.rimet",
            "com.hellochat.android",
            "com.tencent.tim"
    };

    /**
     * Returns the array itself rather than a copy, so a caller that writes into it changes what
     * later scans check.
     */
    public static final String[] getPackages() {
        return messengerPackages;
    }
}
