package widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.EnumMap;

import elsaren.global.ads.JAdNet;

/**
 * Wraps an inflated ad panel: one content frame per network, of which only the current
 * network's frame is shown.
 */
public class AdContainer
{
	private final ViewGroup panel;
	private final EnumMap<JAdNet, ViewGroup> contents = new EnumMap<JAdNet, ViewGroup>(JAdNet.class);
	/**
	 * Null until setNet is called, so frames made before then start hidden.
	 */
	private JAdNet net;

	public AdContainer(ViewGroup panel)
	{ this.panel = panel; }

	/** Empties the panel; content frames are made again on demand. */
	public void clear()
	{
		panel.removeAllViews();
		// The map is cleared with the panel, so getContent adds a new frame instead of returning
		// one no longer in the panel.
		contents.clear();
		net = null;
	}

	/** Shows the frame of the given network and hides the others. */
	public void setNet(JAdNet net)
	{
		this.net = net;
		for(JAdNet n : contents.keySet()) {
			contents.get(n).setVisibility(n == net ? View.VISIBLE : View.GONE);
		}
	}

	/** The frame an ad of the network draws into, added to the panel on first use. */
	public ViewGroup getContent(JAdNet net)
	{
		ViewGroup content = contents.get(net);
		if(content == null) {
			content = new FrameLayout(panel.getContext());
			// A frame made after setNet matches the current network at once. Frames made earlier
			// are updated by setNet's loop.
			content.setVisibility(net == this.net ? View.VISIBLE : View.GONE);
			panel.addView(content, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			contents.put(net, content);
		}
		return content;
	}
}
