package prirono.osa2;

import prirono.DuplexChannel;

/**
   Media player source whose media stream is carried over a duplex channel.
*/
public interface MediaPlayerSource extends DuplexChannel 
{}
