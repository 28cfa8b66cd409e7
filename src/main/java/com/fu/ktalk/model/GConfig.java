/*
 * Holds client configuration: a current hall, a list of halls, and website, CDN and API URL
 * strings. Each Hall describes one server entry by id, name, host, port and status, plus a list of
 * Plugin entries that carry only a name.
 */
package com.fu.ktalk.model;

import java.util.ArrayList;
import java.util.List;

public class GConfig {

    public Hall hall;
    public String webSite;
    public String cdnUrl;
    public String apiUrl;
    public List<Hall> halls;
    public class Hall {
        /**
         * id : 1 <p>
         * name : 正式服 <p>
         * host :  <p>
         * port :  <p>
         * plugin : [{"name":"walfclassic"}]
         */

        public String id;
        public String name;
        /**
         * Host and port are both kept as strings, so any numeric use of port needs its own
         * conversion.
         */
        public String host;
        public String port;
        public String status;
        public ArrayList<Plugin> plugin;
        public class Plugin {
            /**
             * name : walfclassic
             */
            public String name;


        }
    }
}
