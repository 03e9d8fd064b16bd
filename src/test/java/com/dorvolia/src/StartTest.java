package com.dorvolia.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends SdkTestBase {

    @Test
    public void initializeSetsUpServicesAndLoadsTheSiteConfiguration() {
        assertEquals(SITE.toLowerCase(), DorvoLia.siteUUID);
        assertEquals("news.example.com", DorvoLia.siteDomain);
        assertNotNull(DorvoLia.bootstrapService.getBootstrapResponse().settings);
        assertFalse(DorvoLia.bootstrapService.isLoadingConfig());
    }
}
