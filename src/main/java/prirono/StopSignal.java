package prirono;

public class StopSignal implements ShutdownReason {
   final Object value;

   StopSignal(Object value, StopSignal previous) {
      this(value);
   }

   public StopSignal(String value) {
      this((Object) value);
   }

   private StopSignal(Object value) {
      this.value = value;
   }

   @Override
   public int getCode() {
      return 40004;
   }

   final Object resolveValue() {
      return resolve();
   }

   @Override
   public Object getPayload() {
      return this;
   }

   @Override
   public String toString() {
      return value.toString();
   }

   final Object resolve() {
      Object rs = value;
      while (rs instanceof ChainMarker) {
         rs = ((ChainMarker) rs).value;
      }
      return rs;
   }

   StopSignal withValue(Object value) {
      return new StopSignal(value);
   }

   public final StopSignal chain(String s, Handler2 cn) {
      return new ChainMarker(s, labelOf(cn), this);
   }

   public static final StopSignal ofValue(Object o) {
      return new ChainMarker(null, o, o);
   }

   public final StopSignal chain(Handler2 cn) {
      return chain(cn, this);
   }

   public static StopSignal chain(Handler2 cn, Object toStart) {
      return new ChainMarker(null, labelOf(cn), toStart);
   }

   private static Object labelOf(Handler2 cn) {
      if (cn == null) {
         return "(null)";
      }
      else {
         return cn.getClass();
      }
   }

   private static Object labelOfSource(Object source) {
      return source == null ? "(null)" : source.getClass();
   }

   /** This signal, passed on by the given source with a note. */
   public final StopSignal derive(String note, Object source) {
      return new ChainMarker(note, labelOfSource(source), this);
   }

   /** This signal, passed on by the given source. */
   public final StopSignal forSource(Object source) {
      return new ChainMarker(null, labelOfSource(source), this);
   }

   /** This signal as handed to the handler of the given main system. */
   public final StopSignal resolveFor(MainSystem main) {
      return forSource(main);
   }

   /** This signal as handed on to the given channel. */
   public final StopSignal withChannel(DuplexChannel channel) {
      return forSource(channel);
   }

   /** A signal from the given source carrying the given reason. */
   public static StopSignal create(Object source, Object reason) {
      return new ChainMarker(null, labelOfSource(source), reason);
   }

   /** A signal carrying the given value, e.g. a problem. */
   public static StopSignal create(Object value) {
      return ofValue(value);
   }

   public static StopSignal of(Object value) {
      return ofValue(value);
   }

   public static final StopSignal stopCalled = new StopSignal("Stop called");

   public static final StopSignal shutdownStop = new StopSignal("SHUTDOWN_STOP_CALLED");
}
