/*
 * Response carrying a channel list, a ChannelsHash string and a list of Tv entries. The
 * constructor starts both lists empty, so their getters return non-null until a setter is given
 * null, and the getters return the live lists.
 */
package com.daldaro.types.digiglass.remotecontrol;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetTvsAndChannelsResponse extends BaseResponse {

	private List<Channel> Channels;
	private String ChannelsHash;
	private List<Tv> Tvs;

	public GetTvsAndChannelsResponse() {
		super();
		Channels = new ArrayList<Channel>();
		Tvs = new ArrayList<Tv>();
	}

	public List<Channel> getChannels() {
		return Channels;
	}

	public void setChannels(List<Channel> channels) {
		Channels = channels;
	}

	public String getChannelsHash() {
		return ChannelsHash;
	}

	public void setChannelsHash(String channelsHash) {
		ChannelsHash = channelsHash;
	}

	public List<Tv> getTvs() {
		return Tvs;
	}

	public void setTvs(List<Tv> tvs) {
		Tvs = tvs;
	}

	/**
	 * Tv is an inner, non-static class, so creating one needs an enclosing response instance, for
	 * example response.new Tv().
	 */
	public class Tv {
		private String Description;
		private String Ip;
		private Boolean IsSmart;

		public Tv() {
			super();
		}

		public String getDescription() {
			return Description;
		}

		public void setDescription(String description) {
			this.Description = description;
		}

		public String getIp() {
			return Ip;
		}

		public void setIp(String ip) {
			this.Ip = ip;
		}

		public Boolean getIsSmart() {
			return IsSmart;
		}

		public void setIsSmart(Boolean isSmart) {
			this.IsSmart = isSmart;
		}
	}
}
