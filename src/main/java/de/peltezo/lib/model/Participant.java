package de.peltezo.lib.model;

/**
 * A user the sampling service invited into one of its samples.
 */
public class Participant {

    /**
     * The sample the participant is invited to, with the configuration of its invitation dialog.
     */
    public static class Sample {
        private final String id;
        private final SampleConfiguration sampleConfiguration;

        public Sample(String id, SampleConfiguration sampleConfiguration) {
            this.id = id;
            this.sampleConfiguration = sampleConfiguration;
        }

        public String getId() {
            return id;
        }

        public SampleConfiguration getSampleConfiguration() {
            return sampleConfiguration;
        }
    }

    private final Sample sample;

    public Participant(Sample sample) {
        this.sample = sample;
    }

    public Sample getSample() {
        return sample;
    }
}
