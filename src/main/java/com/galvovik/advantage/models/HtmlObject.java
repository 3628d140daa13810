/*
 * Carries the outcome of loading a banner's HTML: an error text, the source, the url and a flag
 * for when no campaign is available. Each value has a plain getter and setter. After the
 * no-argument constructor, every string is empty and the flag is false, and that state stays until
 * a setter changes it.
 */
package com.galvovik.advantage.models;

/**
* The object that holds information about the loading of a banner's HTML.
*/

public class HtmlObject {
        
        /**
         * The error that occurred during banner loading. If none happened then this property is ""
         */
        private String error = "";
        
        /**
         * The source of the banner.
         */
        private String source = "";
        
        /***
         * The url of the banner; empty ("") if none is set.
         */
        private String url = "";
        
        /**
         * Whether no campaign is currently available.
         */
        private boolean noCampaign = false;
        
        public HtmlObject() {
                super();
        }
        
        /**
         * Arguments are stored without null checks, so unlike the no-argument constructor this one
         * can leave error, source or url null.
         */
        public HtmlObject(String error, String source, String url, boolean noCampaign) {
                super();
                this.error = error;
                this.source = source;
                this.url = url;
                this.noCampaign = noCampaign;
        }
        
        /**
         * Setters also store null as given, so a test for an empty error alone does not cover
         * every value error can hold.
         */
        public void setError(String error) {
                this.error = error;
        }
        
        public String getError() {
                return error;
        }
        
        public void setSource(String source) {
                this.source = source;
        }
        
        public String getSource() {
                return source;
        }
        
        public void setUrl(String url) {
                this.url = url;
        }
        
        public String getUrl() {
                return url;
        }
        
        public void setNoCampaign(boolean noCampaign) {
                this.noCampaign = noCampaign;
        }
        
        public boolean getNoCampaign() {
                return noCampaign;
        }

}
