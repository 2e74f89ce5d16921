/*
 * Static helpers that read the device's network settings. NetworkInterface supplies an interface's
 * IPv4 prefix, which prefixToNetmask turns into dotted form. getSystemDns and getDefaultGateway
 * run shell commands and parse their output. getActiveDnsServers asks ConnectivityManager for the
 * DNS servers of networks whose type matches the active network's type. The methods share no state
 * and can be called in any order.
 */
package com.norverex.kcnew.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NetworkUtils2 {
    /**
     * Looks up the interface by display name among interfaces that are up, then converts the
     * prefix length of its first IPv4 address. An IPv6-only or down interface, no matching name,
     * or a SocketException all return the string "error".
     */
    public static String getInterfaceNetmask(String iface) {
        try {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface obj = (NetworkInterface) interfaces.nextElement();
                if (obj.isUp() && iface.equals(obj.getDisplayName())) {
                    Iterator addressIterator =obj.getInterfaceAddresses().iterator();
                    while (addressIterator.hasNext()) {
                        InterfaceAddress ia = (InterfaceAddress)addressIterator.next();
                        // IPv6 addresses are skipped, so the mask is always built from a 32-bit
                        // prefix.
                        if ((ia.getAddress() instanceof Inet4Address)) {
                            return prefixToNetmask(ia.getNetworkPrefixLength());
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            return "error";
        }
        return "error";
    }


    public static String prefixToNetmask(int cidrPrefix) {
        int prefixSize = Integer.SIZE;
        // Shifting all-ones left by the number of host bits clears the low bits. For prefix 24 the
        // shift is 8, giving 0xFFFFFF00, which the steps below render as 255.255.255.0.
        int binMask = -1 << prefixSize - cidrPrefix;
        int[] octets = new int[4];
         // Octets are taken from the most significant byte down, and each is masked with 0xFF to
         // drop the bits that the arithmetic shift sign-extends.
         octets[0] = (binMask >> 24 & 0xFF);
         octets[1] = (binMask >> 16 & 0xFF);
         octets[2] = (binMask >> 8 & 0xFF);
         octets[3] = (binMask & 0xFF);

        String netmask = ""+octets[0];
        // Dots go between the four octets only, so there is no leading or trailing separator.
        for (int i = 1; i < octets.length; i++) {
            netmask+=(".");
            netmask+=(octets[i]);
        }
        return netmask;
    }
    /**
     * Runs getprop for the first DNS property, collects all of its output, decodes it as UTF-8 and
     * strips newlines. If the command cannot run or reading fails, the empty string set below is
     * returned.
     */
    public static String getSystemDns() {
        Process process = null;
        InputStream inputStream = null;
        String dns0 = "";
        try {
            process = Runtime.getRuntime().exec("getprop net.dns1");
            inputStream = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while((len = inputStream.read(buffer, 0, 1024)) != -1) {
                out.write(buffer, 0, len);
            }
            dns0 = new String(out.toByteArray(),StandardCharsets.UTF_8);
            if (dns0.contains("\n")) {
                dns0 = dns0.replace("\n", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The process and its stream are released whether reading succeeded or threw.
            if (process != null) {
                process.destroy();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dns0;
    }
    /**
     * Returns an empty array when the context, the connectivity service or the active network is
     * missing, or when no server is found. Otherwise it returns the DNS addresses of every network
     * whose type equals the active network's type, in network order, with duplicates across
     * networks kept.
     */
    private static String[] getActiveDnsServers(Context context) {
        LinkedList<String> dnsServers = new LinkedList();
        if (context == null) {
            return new String[0];
        }
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");
        if (manager == null) {
            return new String[0];
        }
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return new String[0];
        }
        Network[] networks = manager.getAllNetworks();
        for (Network network : networks) {
            NetworkInfo networkInfo = manager.getNetworkInfo(network);
            // Networks are matched by transport type rather than by identity, so several networks
            // of the same type can all contribute servers.
            if ((networkInfo != null) && (networkInfo.getType() == activeNetwork.getType()))
            {
                LinkProperties prop = manager.getLinkProperties(network);
                List<InetAddress> inetAddresses = prop.getDnsServers();
                for (InetAddress inetAddress : inetAddresses) {
                    dnsServers.add(inetAddress.getHostAddress());
                }
            }
        }
        if (dnsServers.isEmpty()) {
            return new String[0];
        }
        return  dnsServers.toArray(new String[dnsServers.size()]);
    }

    /**
     * Returns X from the first "default via X dev ..." route line. Returns "error" when there is no
     * such line or on IOException.
     */
    public static String getDefaultGateway() {
        Process p = null;
        try {
            // Table 0 makes ip list the routes of all tables, so a default route outside the main
            // table is still found.
            p = Runtime.getRuntime().exec("ip route list table 0");

            String s;
            BufferedReader stdError = new BufferedReader(new
                    InputStreamReader(p.getErrorStream()));
            BufferedReader stdInput = new BufferedReader(new
                    InputStreamReader(p.getInputStream()));
            while ((s = stdInput.readLine()) != null ) {

                if (s.startsWith("default via ")) {
                    // Splitting on runs of whitespace puts the gateway at index 2, after "default"
                    // and "via". The first matching line wins.
                    return s.split("\\s+")[2];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return "error";
    }
}
